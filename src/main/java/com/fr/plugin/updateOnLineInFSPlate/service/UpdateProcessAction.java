/*
 * Answers the update_progress command with a JSON object whose detail field holds the current
 * value of the static process field of UpdateOnlineAction.
 */
package com.fr.plugin.updateOnLineInFSPlate.service;

import com.fr.fs.plugin.op.web.action.UpdateOnlineAction;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UpdateProcessAction extends ActionNoSessionCMD {
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        JSONObject jo = JSONObject.create();
        // Read fresh on each call, so repeated polls see whatever value the field holds at that
        // moment.
        jo.put("detail", UpdateOnlineAction.process);
        WebUtils.printAsJSON(res, jo);
    }

    @Override
    public String getCMD() {
        return "update_progress";
    }

}
