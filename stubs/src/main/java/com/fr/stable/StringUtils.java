package com.fr.stable;

/** Stand-in for the host report server's StringUtils. */
public class StringUtils {

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
