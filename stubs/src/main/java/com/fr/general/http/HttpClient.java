package com.fr.general.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Stand-in for the host report server's HttpClient: a GET on the JDK's HttpURLConnection, sent when first read. */
public class HttpClient {
    private final String url;
    private int timeout;
    private HttpURLConnection connection;

    public HttpClient(String url) {
        this.url = url;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void asGet() {
        // GET is the only method that is sent
    }

    private HttpURLConnection connection() throws IOException {
        if (connection == null) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
        }
        return connection;
    }

    public int getResponseCode() throws IOException {
        return connection().getResponseCode();
    }

    public InputStream getResponseStream() throws IOException {
        return connection().getInputStream();
    }

    public String getResponseText() throws IOException {
        InputStream in = getResponseStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int len; (len = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public boolean isServerAlive() {
        try {
            return getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        }
    }

    public void release() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
