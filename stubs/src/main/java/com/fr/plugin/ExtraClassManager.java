package com.fr.plugin;

import com.fr.stable.fun.FunctionProcessor;

/** Stand-in for the host report server's ExtraClassManager: the stand-in host installs no usage recorder. */
public class ExtraClassManager {
    private static final ExtraClassManager INSTANCE = new ExtraClassManager();

    public static ExtraClassManager getInstance() {
        return INSTANCE;
    }

    public FunctionProcessor getFunctionProcessor() {
        return null;
    }
}
