package com.fr.fs.web.service;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/** Stand-in for the host report server's ServerConfigBackupFileFilter: the backup folders' names, sorted. */
public class ServerConfigBackupFileFilter {

    public static String[] listFilteredFiles(String envPath, String backupPath) {
        File[] dirs = new File(envPath, backupPath).listFiles(new FileFilter() {
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        String[] names = new String[dirs == null ? 0 : dirs.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = dirs[i].getName();
        }
        Arrays.sort(names);
        return names;
    }
}
