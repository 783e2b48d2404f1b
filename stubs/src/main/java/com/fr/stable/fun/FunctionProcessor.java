package com.fr.stable.fun;

/** Stand-in for the host report server's FunctionProcessor: a use of a function that the host records. */
public interface FunctionProcessor {

    int getId();

    String getLocaleKey();

    void recordFunction(FunctionProcessor function);
}
