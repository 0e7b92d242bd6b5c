// Stand-in for React Native's runtime (a host that can't run here): only what the project calls.
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map of values handed to JS. */
public class WritableMap extends HashMap<String, Object> {
}
