/*
 * Renames an entry in the backup folder from the oldname request parameter to the newname one.
 * Both paths must resolve inside WebHelper.BACKUP_PATH. A refusal or failure is only logged, and
 * no response body is written in any case.
 */
package com.fr.plugin.updateOnLineInFSPlate.service;

import com.fr.general.FRLogger;
import com.fr.stable.StableUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EditJarNameAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "rename";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String oldname = WebUtils.getHTTPRequestParameter(req, "oldname");
        String newname = WebUtils.getHTTPRequestParameter(req, "newname");
        File file = new File(StableUtils.pathJoin(WebHelper.BACKUP_PATH, oldname));
        File tofile =new File(StableUtils.pathJoin(WebHelper.BACKUP_PATH, newname));
        // Checking the target as well keeps a newname such as ../x from moving the entry out of
        // the backup folder.
        if (!isInBackupFolder(file) || !isInBackupFolder(tofile)) {
        	FRLogger.getLogger().error("rename backup error.");
        	return;
        }
        // renameTo signals failure through its return value rather than an exception, so the
        // result must be checked to log it.
        boolean rename = file.renameTo(tofile);
        if(!rename) {
        	FRLogger.getLogger().error("rename backup error.");
        }
	}

	private static boolean isInBackupFolder(File file) throws IOException {
		String base = new File(WebHelper.BACKUP_PATH).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return file.getCanonicalPath().startsWith(prefix);
	}
}
