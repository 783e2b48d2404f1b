package com.fr.stable;

import java.io.File;
import java.io.IOException;

/** Stand-in for the host report server's StableUtils: paths and files. */
public class StableUtils {

    /** Joins the parts with single slashes; empty and null parts are left out. */
    public static String pathJoin(String... parts) {
        StringBuilder path = new StringBuilder();
        for (String part : parts) {
            if (part != null && part.length() > 0) {
                path.append(path.length() > 0 ? "/" : "").append(part);
            }
        }
        return path.toString().replaceAll("/{2,}", "/").replaceAll("(.)/$", "$1");
    }

    public static void makesureFileExist(File file) throws IOException {
        mkdirs(file.getParentFile());
        file.createNewFile();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** True when the folder is there afterwards. */
    public static boolean mkdirs(File dir) {
        return dir.mkdirs() || dir.isDirectory();
    }
}
