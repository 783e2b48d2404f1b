package com.fr.json;

import org.json.JSONTokener;

/** Stand-in for the host report server's JSONObject: org.json's, whose nested values read as com.fr.json types. */
public class JSONObject extends org.json.JSONObject {

    public JSONObject() {
    }

    public JSONObject(String text) {
        super(new Tokener(text));
    }

    JSONObject(JSONTokener tokener) {
        super(tokener);
    }

    public static JSONObject create() {
        return new JSONObject();
    }

    @Override
    public JSONArray optJSONArray(String key) {
        Object value = opt(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    /** Reads objects and arrays as com.fr.json types. */
    static class Tokener extends JSONTokener {

        Tokener(String text) {
            super(text);
        }

        @Override
        public Object nextValue() {
            char c = nextClean();
            back();
            if (c == '{') {
                return new JSONObject(this);
            }
            return c == '[' ? new JSONArray(this) : super.nextValue();
        }
    }
}
