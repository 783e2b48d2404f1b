package com.fr.fs.plugin.op.web.action;

/** Stand-in for the host report server's UpdateOnlineAction: the host's own update, which never runs in the stand-in host. */
public class UpdateOnlineAction {

    public static String process = "0%";
}
