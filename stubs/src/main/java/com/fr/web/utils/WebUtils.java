package com.fr.web.utils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Stand-in for the host report server's WebUtils. */
public class WebUtils {

    public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
        return req.getParameter(name);
    }

    public static PrintWriter createPrintWriter(HttpServletResponse res) throws IOException {
        res.setContentType("application/json;charset=UTF-8");
        return res.getWriter();
    }

    public static void printAsJSON(HttpServletResponse res, Object json) throws IOException {
        PrintWriter writer = createPrintWriter(res);
        writer.print(json);
        writer.flush();
    }
}
