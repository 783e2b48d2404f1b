package com.fr.stable.fun.impl;

import com.fr.stable.fun.FunctionProcessor;

/** Stand-in for the host report server's AbstractFunctionProcessor: only the host's own recorder records. */
public abstract class AbstractFunctionProcessor implements FunctionProcessor {

    public void recordFunction(FunctionProcessor function) {
    }
}
