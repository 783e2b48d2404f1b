package com.fr.base;

import com.fr.general.FRLogger;

/**
 * Stand-in for the host report server's FRContext: the current environment, whose folder (the server's WEB-INF)
 * comes from the setting fr.env, and the log.
 */
public class FRContext {

    public static Env getCurrentEnv() {
        return new Env();
    }

    public static FRLogger getLogger() {
        return FRLogger.getLogger();
    }

    public static class Env {
        public String getPath() {
            return System.getProperty("fr.env");
        }
    }
}
