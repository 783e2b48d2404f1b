package com.fr.general;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Stand-in for the host report server's IOUtils: copies into a folder, made when missing. */
public class IOUtils {

    public static void copy(File file, File dir) throws IOException {
        copy(Files.newInputStream(file.toPath()), file.getName(), dir);
    }

    public static void copy(InputStream in, String name, File dir) throws IOException {
        try {
            Files.createDirectories(dir.toPath());
            Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
    }
}
