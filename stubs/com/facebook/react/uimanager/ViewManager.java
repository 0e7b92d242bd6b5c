// Stand-in for React Native's runtime (a host that can't run here): only what the project calls.
package com.facebook.react.uimanager;

import android.view.View;

/** Makes and updates one kind of native view for JS. */
public abstract class ViewManager<T extends View, C> {
}
