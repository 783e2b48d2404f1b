package com.fr.general;

/** Stand-in for the host report server's GeneralUtils: the running server's build number (yyyy.MM.dd), the setting fr.build. */
public class GeneralUtils {

    public static String readBuildNO() {
        return System.getProperty("fr.build");
    }
}
