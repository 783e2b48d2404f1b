/*
 * Handles the updateJar command: it fetches a JSON list of jar updates from the site center and
 * downloads each server jar into the cache folder. Before each jar is replaced, the current copy
 * is backed up under a folder named by the build number, and the download is then copied into the
 * lib folder. The reply is JSON with status jetty, notRestart, failed or success, and a shared
 * progress string tracks how far the loop has got.
 */
package com.fr.plugin.updateOnLineInFSPlate.service;

import com.fr.base.FRContext;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.general.IOUtils;
import com.fr.general.SiteCenter;
import com.fr.general.http.HttpClient;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UpdateJarOnlineAction extends ActionNoSessionCMD {

    private static final int ONE_HUNDRED_PERCENT = 100;

    /**
     * Static and public, so other classes can read it; it is set after each jar and never reset
     * here, so it keeps its last value between runs.
     */
    public static String progress;

    /**
     * Rebuilt on every call; as an instance field it would be shared by concurrent calls, which
     * the synchronized actionCMD keeps apart.
     */
    private ArrayList<DownloadItem> downloadItems = new ArrayList<DownloadItem>();

    public String getCMD() {
        return "updateJar";
    }

    /**
     * The jetty check runs first, then isRestart, and only then is the network used. A failure on
     * any jar stops the loop, leaving jars already replaced in place and isRestart still true.
     */
    public synchronized void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (WebHelper.IS_JETTY) {
            JSONObject jo = JSONObject.create();
            jo.put("status", "jetty");
            WebUtils.printAsJSON(res, jo);
            return;
        }
        if (!WebHelper.isRestart) {
            JSONObject jo = JSONObject.create();
            jo.put("status", "notRestart");
            WebUtils.printAsJSON(res, jo);
            return;
        }
        // This fetch is outside the try block, so an exception here escapes the method without a
        // JSON reply.
        HttpClient get = new HttpClient(SiteCenter.getInstance().acquireUrlByKind("jar.update"));//获取所有更新文件信息（json）
        get.setTimeout(WebHelper.TIME_OUT);
        JSONObject updateJson = new JSONObject(get.getResponseText());

        initDownloadItems(updateJson);//初始化待更新列表

        // Read once before the loop, so every jar in this run is backed up into the same folder.
        String time = GeneralUtils.readBuildNO();
        for (int i = 0; i < downloadItems.size(); i++) {

            try {
                WebHelper.downloadJar(downloadItems.get(i));
                // Integer division: with 3 items 100 / 3 = 33, giving 33%, 66%, then 99%, which
                // the next check turns into 100%.
                progress = ((ONE_HUNDRED_PERCENT / downloadItems.size()) * (i + 1)) + "%";
                if (downloadItems.size() == i + 1) {
                    progress = "100%";
                }
                File srcFile = WebHelper.getOriginalFile(downloadItems.get(i).getName());
                File desFile = WebHelper.getDownloadTempFile(downloadItems.get(i).getName());
                // Backup has to come first, because updateFileFromDisk overwrites the file srcFile
                // points at.
                backupJar(srcFile, time);
                updateFileFromDisk(desFile);
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
                JSONObject jo = JSONObject.create();
                jo.put("status", "failed").put("message", e.getMessage());
                WebUtils.printAsJSON(res, jo);
                return;
            }
        }
        // Cleared only after every item succeeds, so later calls answer notRestart unless the flag
        // is set true again.
        WebHelper.isRestart = false;
        JSONObject jo = JSONObject.create();
        jo.put("status", "success");
        WebUtils.printAsJSON(res, jo);
    }

    /**
     * The temp file is deleted only if the copy into JAR_PATH did not throw.
     */
    private void updateFileFromDisk(File desFile) throws IOException {
        try {
            IOUtils.copy(new FileInputStream(desFile), desFile.getName(), new File(WebHelper.JAR_PATH));
            StableUtils.deleteFile(desFile);//删除文件
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Copies the current jar into BACKUP_PATH/time; a jar new to this install has no source, so
     * its failed copy is only logged.
     */
    private void backupJar(File srcFile, String time) throws IOException {
        //backup
        try {
            IOUtils.copy(new FileInputStream(srcFile), srcFile.getName(), new File(StableUtils.pathJoin(WebHelper.BACKUP_PATH, time)));
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage());
            if (srcFile.exists()) {//新增的jar没有可备份的文件
                throw e;
            }
        }
    }

    /**
     * A missing key adds nothing; each array entry becomes one DownloadItem.
     */
    private void addDownloadItems(JSONObject jbo, String key) {
        JSONArray list = jbo.optJSONArray(key);
        if (list != null) {
            int size = list.length();
            for (int i = 0; i < size; i++) {
                downloadItems.add(new DownloadItem(list.optJSONObject(i)));
            }
        }
    }


    /**
     * Clearing first drops items left from an earlier call; only the server array is read.
     */
    private void initDownloadItems(JSONObject updateJson) {
        downloadItems.clear();
        addDownloadItems(updateJson, "server");
    }
}
