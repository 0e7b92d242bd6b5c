// Stand-in for React Native's runtime (a host that can't run here): only what the project calls.
package com.facebook.react.bridge;

/** The JS side's promise for a native call. */
public interface Promise {
    void resolve(Object value);
}
