package com.fr.json;

/** Stand-in for the host report server's JSONException. */
public class JSONException extends org.json.JSONException {

    public JSONException(String message) {
        super(message);
    }
}
