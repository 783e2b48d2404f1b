package com.fr.general;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Stand-in for the host report server's FRLogger: writes to the JDK's log. */
public class FRLogger {
    private static final FRLogger INSTANCE = new FRLogger();
    private final Logger logger = Logger.getLogger("fr");

    public static FRLogger getLogger() {
        return INSTANCE;
    }

    public void error(String message) {
        logger.severe(message);
    }

    public void error(String message, Throwable e) {
        logger.log(Level.SEVERE, message, e);
    }
}
