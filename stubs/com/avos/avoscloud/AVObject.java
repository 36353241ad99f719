// Local stand-in for the LeanCloud SDK (not the real SDK): one object of a class in the local store.
package com.avos.avoscloud;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AVObject {
    private final String className;
    /** Every field as kept in the class file, objectId and the dates included. */
    private JSONObject data;
    /** Count-ups applied by the next save() to the stored value, not to this copy's. */
    private final Map<String, Number> increments = new HashMap<>();
    /** Fields set by put() since the last save(); only these are written. */
    private final Set<String> changed = new HashSet<>();

    public AVObject(String className) {
        this(className, new JSONObject());
    }

    AVObject(String className, JSONObject data) {
        this.className = className;
        this.data = data;
    }

    /** An object standing for a stored one; save() then changes only the fields set on it. */
    public static AVObject createWithoutData(String className, String objectId) {
        AVObject object = new AVObject(className);
        object.putValue("objectId", objectId);
        return object;
    }

    public void put(String key, Object value) {
        putValue(key, value);
        changed.add(key);
        increments.remove(key);
    }

    private void putValue(String key, Object value) {
        try {
            data.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getString(String key) {
        Object value = data.opt(key);
        return value instanceof String ? (String) value : null;
    }

    public Number getNumber(String key) {
        Object value = data.opt(key);
        return value instanceof Number ? (Number) value : null;
    }

    public int getInt(String key) {
        Number value = getNumber(key);
        return value == null ? 0 : value.intValue();
    }

    public AVFile getAVFile(String key) {
        return AVFile.fromJson(data.opt(key));
    }

    public String getObjectId() {
        return getString("objectId");
    }

    /** Counts key up by one, on this copy and, at the next save(), on the stored object. */
    public void increment(String key) {
        if (!changed.contains(key)) {
            increments.put(key, add(increments.get(key), 1));
        }
        putValue(key, add(getNumber(key), 1));
    }

    /**
     * Adds a new object to its class file (assigning objectId and createdAt), or writes the fields
     * put since the last save into the stored one with the same objectId. Count-ups add to the
     * stored value.
     */
    public void save() throws AVException {
        synchronized (AVOSCloud.class) {
            JSONArray objects = AVOSCloud.read(className);
            String objectId = getObjectId();
            long now = System.currentTimeMillis();
            try {
                JSONObject stored = null;
                for (int i = 0; objectId != null && i < objects.length(); i++) {
                    JSONObject candidate = objects.optJSONObject(i);
                    if (candidate != null && objectId.equals(candidate.optString("objectId"))) {
                        stored = candidate;
                    }
                }
                if (stored == null) {
                    if (objectId != null) {
                        throw new AVException(AVException.OBJECT_NOT_FOUND, className + " " + objectId + " not found");
                    }
                    stored = new JSONObject();
                    stored.put("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
                    stored.put("createdAt", now);
                    objects.put(stored);
                }
                for (String key : changed) {
                    stored.put(key, data.get(key));
                }
                for (Map.Entry<String, Number> entry : increments.entrySet()) {
                    Object current = stored.opt(entry.getKey());
                    stored.put(entry.getKey(), add(current instanceof Number ? (Number) current : null, entry.getValue()));
                }
                stored.put("updatedAt", now);
                AVOSCloud.write(className, objects);
                data = new JSONObject(stored.toString());
                increments.clear();
                changed.clear();
            } catch (JSONException e) {
                throw new AVException(AVException.INVALID_JSON, e.getMessage());
            }
        }
    }

    /** Saves on the store's worker thread; a failure is only logged. */
    public void saveInBackground() {
        AVOSCloud.execute(() -> {
            try {
                save();
            } catch (AVException e) {
                Log.w("AVObject", "save " + className + " failed: " + e.getCode() + " " + e.getMessage());
            }
        });
    }

    private static Number add(Number a, Number b) {
        if (a == null) {
            return b;
        }
        if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
            return a.doubleValue() + b.doubleValue();
        }
        return a.longValue() + b.longValue();
    }
}
