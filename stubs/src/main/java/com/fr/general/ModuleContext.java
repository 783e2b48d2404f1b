package com.fr.general;

import java.util.Arrays;

/** Stand-in for the host report server's ModuleContext: the started modules are those the setting fr.modules lists. */
public class ModuleContext {

    public static boolean isModuleStarted(String name) {
        return Arrays.asList(System.getProperty("fr.modules", "").split(",")).contains(name);
    }
}
