/*
 * Reports the local build number and, when the update server answers, the newest build it offers.
 * Each call first records use of the plugin with the platform's function processor, if one is
 * registered. It then queries the jar.update address with WebHelper.TIME_OUT and replies with JSON
 * whose status says whether the server was reached.
 */
package com.fr.plugin.updateOnLineInFSPlate.service;

import com.fr.general.DateUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.SiteCenter;
import com.fr.general.http.HttpClient;
import com.fr.json.JSONObject;
import com.fr.plugin.ExtraClassManager;
import com.fr.stable.fun.FunctionHelper;
import com.fr.stable.fun.FunctionProcessor;
import com.fr.stable.fun.impl.AbstractFunctionProcessor;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetJartimeAction extends ActionNoSessionCMD {
    public static final String PLUGIN_ID = "com.fr.plugin.updateOnLineInFSPlate";

    /**
     * Describes this plugin to the function processor: its id is derived from PLUGIN_ID and its
     * label is a locale key.
     */
    private static final FunctionProcessor FUNCTION_RECORD =  new AbstractFunctionProcessor() {
        @Override
        public int getId() {
            return FunctionHelper.generateFunctionID(PLUGIN_ID);
        }

        @Override
        public String getLocaleKey() {
            return "FS-Plugin_updateOnlineInPlate";
        }
    };

	@Override
	public String getCMD() {
		return "getjartime";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        FunctionProcessor processor = ExtraClassManager.getInstance().getFunctionProcessor();
        if(processor != null) {
            processor.recordFunction(FUNCTION_RECORD);
        }
        HttpClient client = new HttpClient(SiteCenter.getInstance().acquireUrlByKind("jar.update"));	    
	    client.setTimeout(WebHelper.TIME_OUT);
	    String curJarTime = GeneralUtils.readBuildNO();
	    if(client.isServerAlive()) {
	    	JSONObject json = new JSONObject(client.getResponseText());
	    	String buildNO = json.optString("buildNO");
	    	// Both build numbers are parsed as yyyy.MM.dd. A build string that does not start in
	    	// that form makes parse throw, and the request fails.
	    	long daysNewer = DateUtils.subtractDate(new SimpleDateFormat("yyyy.MM.dd").parse(buildNO), new SimpleDateFormat("yyyy.MM.dd").parse(curJarTime), "d");
	    	// When the day difference returned here is zero or negative, the server build is not
	    	// newer, so the local build is reported as the latest. The client is then never
	    	// offered an older build.
	    	if(daysNewer <= 0) {
	    		buildNO = curJarTime;
	    	}
            JSONObject jsonObject = JSONObject.create();
            jsonObject.put("currentjartime", curJarTime);
            jsonObject.put("latestjartime", buildNO);
            jsonObject.put("status", "success");
            WebUtils.printAsJSON(res, jsonObject);
    	} else {
            JSONObject jsonObject = JSONObject.create();
            jsonObject.put("currentjartime", curJarTime);
            jsonObject.put("status", "failed");
            WebUtils.printAsJSON(res, jsonObject);
    	}
    }
}
