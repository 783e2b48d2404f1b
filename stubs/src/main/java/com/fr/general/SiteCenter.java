package com.fr.general;

/** Stand-in for the host report server's SiteCenter: the update site's addresses, under the setting fr.site. */
public class SiteCenter {
    private static final SiteCenter INSTANCE = new SiteCenter();

    public static SiteCenter getInstance() {
        return INSTANCE;
    }

    public String acquireUrlByKind(String kind) {
        return System.getProperty("fr.site") + "/update?kind=" + kind;
    }
}
