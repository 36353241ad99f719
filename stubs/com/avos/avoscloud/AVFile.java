// Local stand-in for the LeanCloud SDK (not the real SDK): a file field, kept as its url.
package com.avos.avoscloud;

import org.json.JSONException;
import org.json.JSONObject;

public class AVFile {
    private final String name;
    private final String url;

    public AVFile(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Reads {"__type":"File","url":"..."}; anything else is not a file. */
    static AVFile fromJson(Object value) {
        if (!(value instanceof JSONObject) || !"File".equals(((JSONObject) value).optString("__type"))) {
            return null;
        }
        JSONObject json = (JSONObject) value;
        return new AVFile(json.optString("name", null), json.optString("url", null));
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("__type", "File");
        json.putOpt("name", name);
        json.putOpt("url", url);
        return json;
    }
}
