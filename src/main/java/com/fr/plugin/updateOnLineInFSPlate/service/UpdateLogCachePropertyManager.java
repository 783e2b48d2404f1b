/*
 * Keeps a Properties map backed by one file: the constructor loads it, readProperty reads only
 * memory, and updateProperty writes the whole map back.
 */
package com.fr.plugin.updateOnLineInFSPlate.service;

import com.fr.general.FRLogger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class UpdateLogCachePropertyManager {

    private Properties prop;
    private String filePath;

    public UpdateLogCachePropertyManager(String filePath) {
        this.filePath = filePath;
        prop = new Properties();
        // A missing or unreadable file is ignored, leaving an empty map.
        try {
            FileInputStream is = new FileInputStream(filePath);
            prop.load(is);
            is.close();
        } catch (Exception e) {
        }
    }

    public void updateProperty(String key, String value) {
        try {
            // The stream opens before the value is set, so if opening fails the map is unchanged.
            OutputStream out = new FileOutputStream(filePath);
            prop.setProperty(key, value);
            prop.store(out, null);
            out.close();
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage());
        }

    }

    public String readProperty(String key) {
        return prop.getProperty(key);
    }

    /**
     * Clears memory only; the next updateProperty then rewrites the file with just its one key.
     */
    public void clear() {
        prop.clear();
    }

}
