package com.fr.plugin;

/** Stand-in for the host report server's PluginVerifyException. */
public class PluginVerifyException extends Exception {

    public PluginVerifyException(String message) {
        super(message);
    }
}
