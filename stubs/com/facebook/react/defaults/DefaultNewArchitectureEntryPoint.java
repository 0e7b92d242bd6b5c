// Stand-in for React Native's runtime (a host that can't run here): only what the project calls.
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
    private DefaultNewArchitectureEntryPoint() {
    }

    /** The stand-in host has no Fabric renderer. */
    public static boolean getFabricEnabled() {
        return false;
    }
}
