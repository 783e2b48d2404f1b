package com.fr.json;

import org.json.JSONTokener;

/** Stand-in for the host report server's JSONArray: org.json's, whose nested values read as com.fr.json types. */
public class JSONArray extends org.json.JSONArray {

    public JSONArray() {
    }

    public JSONArray(String text) {
        super(new JSONObject.Tokener(text));
    }

    JSONArray(JSONTokener tokener) {
        super(tokener);
    }

    public static JSONArray create() {
        return new JSONArray();
    }

    @Override
    public JSONObject optJSONObject(int index) {
        Object value = opt(index);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }
}
