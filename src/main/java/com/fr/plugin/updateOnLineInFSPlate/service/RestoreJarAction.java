/*
 * Restores a named backup by copying every file in its folder under WebHelper.BACKUP_PATH to
 * WebHelper.JAR_PATH, then deleting those files from the backup. It refuses with a status naming
 * the reason when WebHelper.IS_JETTY is set or WebHelper.isRestart is false. After a full run it
 * clears isRestart, so another restore needs that flag set again.
 */
package com.fr.plugin.updateOnLineInFSPlate.service;

import com.fr.general.IOUtils;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RestoreJarAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "restoreJar";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		if(WebHelper.IS_JETTY) {
            JSONObject jsonObject = JSONObject.create();
            jsonObject.put("status", "jetty");
            WebUtils.printAsJSON(res, jsonObject);
			return;
		} 
		if(!WebHelper.isRestart) {
            JSONObject jsonObject = JSONObject.create();
            jsonObject.put("status", "notRestart");
            WebUtils.printAsJSON(res, jsonObject);
			return;
		}
		String backupname = WebUtils.getHTTPRequestParameter(req, "backupname");
		String path = StableUtils.pathJoin(WebHelper.BACKUP_PATH, backupname);
		File backupDir = new File(path);
		// The name must resolve to a directory inside the backup folder. The isDirectory test also
		// keeps listFiles below from returning null.
		if (!isInBackupFolder(backupDir) || !backupDir.isDirectory()) {
            JSONObject jsonObject = JSONObject.create();
            jsonObject.put("status", "failed");
            WebUtils.printAsJSON(res, jsonObject);
			return;
		}
		File[] needUpdate = backupDir.listFiles();
		for(int i = 0; i< needUpdate.length; i++) {
            try{
                // A copy failure stops the restore at once. Files copied so far stay in place, and
                // the backup is untouched, because deletion only starts after every copy has
                // succeeded.
                IOUtils.copy(needUpdate[i], new File(WebHelper.JAR_PATH));
            } catch (Exception e){
                JSONObject jsonObject = JSONObject.create();
                jsonObject.put("status", "failed")
                        .put("message", e.getMessage());
                WebUtils.printAsJSON(res, jsonObject);
                return;
            }
		}
		for(int i = 0; i< needUpdate.length; i++) {
            try{
                // A failed deletion is reported, but it neither stops the loop nor skips the steps
                // that follow.
                StableUtils.deleteFile(needUpdate[i]);
            } catch (Exception e){
                JSONObject jsonObject = JSONObject.create();
                jsonObject.put("status", "failed")
                        .put("message", e.getMessage());
                WebUtils.printAsJSON(res, jsonObject);
            }
		}
		WebHelper.isRestart = false;
        JSONObject jsonObject = JSONObject.create();
        jsonObject.put("status", "success");
        WebUtils.printAsJSON(res, jsonObject);
	}

	private static boolean isInBackupFolder(File file) throws IOException {
		String base = new File(WebHelper.BACKUP_PATH).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return file.getCanonicalPath().startsWith(prefix);
	}

}
