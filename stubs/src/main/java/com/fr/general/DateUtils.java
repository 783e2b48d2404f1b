package com.fr.general;

import java.util.Date;

/** Stand-in for the host report server's DateUtils. */
public class DateUtils {

    /** d1 - d2 in whole days; "d" is the only unit called. */
    public static long subtractDate(Date d1, Date d2, String unit) {
        if (!"d".equals(unit)) {
            throw new IllegalArgumentException(unit);
        }
        return (d1.getTime() - d2.getTime()) / (24L * 60 * 60 * 1000);
    }
}
