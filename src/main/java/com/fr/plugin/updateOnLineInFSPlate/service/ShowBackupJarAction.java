/*
 * Lists the backup entries that ServerConfigBackupFileFilter finds under the environment folder's
 * /frbak/update-back/ path. The result is a JSON array of objects, each holding one jarbackupname
 * key.
 */
package com.fr.plugin.updateOnLineInFSPlate.service;

import com.fr.base.FRContext;
import com.fr.fs.web.service.ServerConfigBackupFileFilter;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShowBackupJarAction extends ActionNoSessionCMD {


	private static final String FRCONFIG_BAK = "/frbak/update-back/";
	/**
	 * Read once when the class loads, so this action does not see a later change of the current
	 * environment.
	 */
	private static String curEnvPath = FRContext.getCurrentEnv().getPath();

	@Override
	public String getCMD() {
		return "showBackupJar";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		PrintWriter printWriter = WebUtils.createPrintWriter(res);
		String[] backups = ServerConfigBackupFileFilter.listFilteredFiles(curEnvPath, FRCONFIG_BAK);
		JSONArray jsonArray = JSONArray.create();
		for(String str: backups) {
			jsonArray.put(createJSONConfig(str));
		}
		printWriter.print(jsonArray.toString());
		printWriter.flush();
		printWriter.close();
	}
	
	private JSONObject createJSONConfig(String name) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("jarbackupname", name);
        return jsonObject;
    }

}
