package com.fr.stable.fun.impl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Stand-in for the host report server's NoSessionIDService: the host hands it the requests whose op is actionOP(). */
public abstract class NoSessionIDService {

    public abstract String actionOP();

    public abstract void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception;
}
