package com.fr.plugin.updateOnLineInFSPlate.service;

import com.fr.general.http.HttpClient;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import standin.Host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/** The stand-in host, started on a made-up environment folder, and a client of its service. */
class TestHost {
    static File env;
    private static Server server;

    static void start(String build, String site) throws Exception {
        env = Files.createTempDirectory("WEB-INF").toFile();
        server = Host.start(0, env.getPath(), build, site);
    }

    static void stop() throws Exception {
        server.stop();
    }

    /** Answers the page with the query; a command of the service with "?op=fs_server&cmd=" before it. */
    static String call(String query) throws IOException {
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        String op = query.isEmpty() ? "" : "?op=fs_server&cmd=";
        return new HttpClient("http://localhost:" + port + "/WebReport/ReportServer" + op + query).getResponseText();
    }

    static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** A single answer whose status is failed. */
    static void assertFailed(String answer) {
        assertTrue(answer, answer.matches("\\{[^{}]*\"status\":\"failed\"[^{}]*}"));
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
