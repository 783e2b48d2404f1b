/*
 * Answers polling requests with the current value of UpdateJarOnlineAction.progress under the key
 * detail, without changing that value, so a client can ask repeatedly.
 */
package com.fr.plugin.updateOnLineInFSPlate.service;

import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetProgressAction extends ActionNoSessionCMD {

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        JSONObject jsonObject = JSONObject.create();
        jsonObject.put("detail", UpdateJarOnlineAction.progress);
        WebUtils.printAsJSON(res, jsonObject);
	}

	@Override
	public String getCMD() {
		return "progress";
	}

}
