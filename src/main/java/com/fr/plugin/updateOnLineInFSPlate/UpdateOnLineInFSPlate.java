/*
 * Tells the host where this plate's page script and locale bundle are: a class-path file path and
 * a bundle name.
 */
package com.fr.plugin.updateOnLineInFSPlate;

import com.fr.fs.FSPlate;

public class UpdateOnLineInFSPlate implements FSPlate {

    @Override
    public String getScriptPath() {
        return "com/fr/plugin/updateOnLineInFSPlate/web/updateOnline.js";
    }

    @Override
    public String getLocaleBundle() {
        return "com.fr.plugin.updateOnLineInFSPlate.locale.updateOnline";
    }
}
