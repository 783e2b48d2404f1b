package com.fr.stable.fun;

/** Stand-in for the host report server's FunctionHelper. */
public class FunctionHelper {

    public static int generateFunctionID(String pluginID) {
        return pluginID.hashCode();
    }
}
