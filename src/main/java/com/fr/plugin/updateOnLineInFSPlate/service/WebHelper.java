/*
 * Static helpers and shared state for the jar update: paths under the current environment for the
 * download cache, lib and backups, a timeout, and the isRestart flag. downloadJar streams one
 * item's URL into the cache folder, and getDownloadTempFile and getOriginalFile rebuild the cache
 * and lib paths that the caller copies between.
 */
package com.fr.plugin.updateOnLineInFSPlate.service;

import com.fr.base.FRContext;
import com.fr.general.Inter;
import com.fr.general.ModuleContext;
import com.fr.general.http.HttpClient;
import com.fr.plugin.PluginVerifyException;
import com.fr.stable.StableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class WebHelper {

    /**
     * All three paths are resolved once, when the class loads, from the environment path at that
     * moment.
     */
    public static final String DOWNLOAD_PATH = StableUtils.pathJoin(FRContext.getCurrentEnv().getPath(), "/cache");

    public static final String JAR_PATH = StableUtils.pathJoin(FRContext.getCurrentEnv().getPath(), "/lib");

    public static final String BACKUP_PATH = StableUtils.pathJoin(FRContext.getCurrentEnv().getPath(), "/frbak/update-back/");


    /**
     * Also fixed at class load; UpdateJarOnlineAction answers status jetty when it is true.
     */
    public static final boolean IS_JETTY = ModuleContext.isModuleStarted("com.fr.design.module.FormDesignerModule");

    /**
     * Starts true so the first update is allowed; UpdateJarOnlineAction sets it false after a full
     * update.
     */
    public static boolean isRestart = true;

    public static final int TIME_OUT = 5000;

    private static final int BUFFER_SIZE = 1024;

    /**
     * Only a 200 response is saved; any other code throws PluginVerifyException with a localized
     * connection error. The target file is created if needed and overwritten, and both streams
     * close even if copying fails.
     */
    public static void downloadJar(DownloadItem downloadItem) throws Exception {
        HttpClient get = new HttpClient(downloadItem.getUrl());
        if (get.getResponseCode() == 200) {
            String localPath = StableUtils.pathJoin(WebHelper.DOWNLOAD_PATH, downloadItem.getName());
            File file = new File(localPath);
            StableUtils.makesureFileExist(file);
            try (InputStream is = get.getResponseStream();
                 FileOutputStream os = new FileOutputStream(localPath)) {
                int len = 0;
                byte[] buffer = new byte[BUFFER_SIZE];
                // Stops when read returns 0 or -1, writing only the len bytes actually read.
                while ((len = is.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                    buffer = new byte[BUFFER_SIZE];
                }
                os.flush();
            }
        } else {
            throw new PluginVerifyException(Inter.getLocText("FS-Web-Plugin_Connect_Server_Error"));
        }
    }

    /**
     * The same path downloadJar writes to, so the caller finds the download by name.
     */
    public static File getDownloadTempFile(String jarName) {
        return new File(StableUtils.pathJoin(WebHelper.DOWNLOAD_PATH, jarName));
    }

    public static File getOriginalFile(String jarName) {
        return new File(StableUtils.pathJoin(WebHelper.JAR_PATH, jarName));
    }
}
