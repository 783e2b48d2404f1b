package com.fr.general;

import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the host report server's Inter: the locale texts of the bundles that the host registers. */
public class Inter {
    private static final List<ResourceBundle> BUNDLES = new CopyOnWriteArrayList<ResourceBundle>();

    public static void addBundle(String name) {
        BUNDLES.add(ResourceBundle.getBundle(name));
    }

    public static String getLocText(String key) {
        for (ResourceBundle bundle : BUNDLES) {
            if (bundle.containsKey(key)) {
                return bundle.getString(key);
            }
        }
        return key;
    }
}
