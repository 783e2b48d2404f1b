/*
 * Deletes named entries from the backup folder on request and answers with a JSON status. The
 * names arrive as one array-like string, which is flattened into plain names. Each name is
 * resolved against WebHelper.BACKUP_PATH and must pass isInBackupFolder before it is deleted.
 */
package com.fr.plugin.updateOnLineInFSPlate.service;

import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteJarAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "deleteJar";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String jarNameStrArray = WebUtils.getHTTPRequestParameter(req, "backupname");
		//进行一些转换操作,转化成String数组
		jarNameStrArray = jarNameStrArray.replaceAll("\\[", "").replaceAll("\"", "").replaceAll("\\]", "");
		String[] jarNameArray = jarNameStrArray.split(",");		
		for(int i = 0; i < jarNameArray.length; i++ ) {
            try{
                String fileName = jarNameArray[i];
                String path = StableUtils.pathJoin(WebHelper.BACKUP_PATH, fileName);
                File file = new File(path);
                // A name that resolves outside the backup folder, such as ../x, is skipped and the
                // response gives no sign of it.
                if (!isInBackupFolder(file)) {
                    continue;
                }
                StableUtils.deleteFile(file);
            } catch (Exception e){
                JSONObject jsonObject = JSONObject.create();
                jsonObject.put("status", "failed")
                        .put("message", e.getMessage());
                WebUtils.printAsJSON(res, jsonObject);
                return;
            }
		}
        JSONObject jsonObject = JSONObject.create();
        jsonObject.put("status", "success");
        WebUtils.printAsJSON(res, jsonObject);
	}

	/**
	 * Compares canonical paths, which resolve .. and links, against the backup folder plus a
	 * trailing separator. A sibling folder such as bak2 next to bak is therefore rejected, and so
	 * is the backup folder itself.
	 */
	private static boolean isInBackupFolder(File file) throws IOException {
		String base = new File(WebHelper.BACKUP_PATH).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return file.getCanonicalPath().startsWith(prefix);
	}

}
