package com.fr.fs;

/** Stand-in for the host report server's FSPlate: a page of the platform's management view. */
public interface FSPlate {

    /** The class path of the page's script, which the management view runs under the plate's title. */
    String getScriptPath();

    /** The name of the plate's locale bundle, which the host registers. */
    String getLocaleBundle();
}
