/*
 * Registers under op fs_server and hands every request, with one fixed list of nine command
 * actions, to WebActionsDispatcher.
 */
package com.fr.plugin.updateOnLineInFSPlate.service;

import com.fr.stable.fun.impl.NoSessionIDService;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UpdateOnLineInFSPlateService extends NoSessionIDService {
    /**
     * Built once per service instance, so each action object, including UpdateJarOnlineAction with
     * its list and lock, is shared by all requests.
     */
    private ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
            new GetJartimeAction(),
            new RestoreJarAction(),
            new UpdateJarOnlineAction(),
            new ShowBackupJarAction(),
            new GetProgressAction(),
            new UpdateProcessAction(),
            new DeleteJarAction(),
            new EditJarNameAction(),
            new GetUpdateInfoAction()
    };


    /**
     * The op argument is not used here.
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }

    @Override
    public String actionOP() {
        return "fs_server";
    }
}
