// Local stand-in for the LeanCloud SDK (not the real SDK): a query over one class of the local store.
package com.avos.avoscloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final List<String> keys = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    /** Parallel to keys: true for a substring match, false for equality. */
    private final List<Boolean> contains = new ArrayList<>();
    private String orderKey;
    private boolean descending;
    private int limit = -1;
    private int skip;

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        return where(key, value, false);
    }

    public AVQuery<T> whereContains(String key, String substring) {
        return where(key, substring, true);
    }

    private AVQuery<T> where(String key, Object value, boolean isContains) {
        keys.add(key);
        values.add(value);
        contains.add(isContains);
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        orderKey = key;
        descending = true;
        return this;
    }

    public AVQuery<T> orderByAscending(String key) {
        orderKey = key;
        descending = false;
        return this;
    }

    /** A negative limit, the default, returns every match. */
    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> skip(int skip) {
        this.skip = skip;
        return this;
    }

    @SuppressWarnings("unchecked")
    public List<T> find() throws AVException {
        JSONArray objects = AVOSCloud.read(className);
        List<JSONObject> matches = new ArrayList<>();
        for (int i = 0; i < objects.length(); i++) {
            JSONObject object = objects.optJSONObject(i);
            if (object != null && matches(object)) {
                matches.add(object);
            }
        }
        if (orderKey != null) {
            // A stable sort: objects with equal keys keep their order in the file.
            Collections.sort(matches, (a, b) -> {
                int order = compare(a.opt(orderKey), b.opt(orderKey));
                return descending ? -order : order;
            });
        }
        List<T> result = new ArrayList<>();
        for (int i = Math.max(skip, 0); i < matches.size() && (limit < 0 || result.size() < limit); i++) {
            result.add((T) new AVObject(className, matches.get(i)));
        }
        return result;
    }

    /** Runs find() on the store's worker thread and hands the result to callback on the UI thread. */
    public void findInBackground(final FindCallback<T> callback) {
        AVOSCloud.execute(() -> {
            List<T> list = null;
            AVException error = null;
            try {
                list = find();
            } catch (AVException e) {
                error = e;
            }
            final List<T> result = list;
            final AVException failure = error;
            AVOSCloud.runOnUiThread(() -> callback.done(result, failure));
        });
    }

    private boolean matches(JSONObject object) {
        for (int i = 0; i < keys.size(); i++) {
            Object value = object.opt(keys.get(i));
            Object wanted = values.get(i);
            if (contains.get(i)) {
                if (!(value instanceof String) || wanted == null || !((String) value).contains((String) wanted)) {
                    return false;
                }
            } else if (value == null || value == JSONObject.NULL ? wanted != null : !sameValue(value, wanted)) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameValue(Object value, Object wanted) {
        if (value instanceof Number && wanted instanceof Number) {
            return ((Number) value).doubleValue() == ((Number) wanted).doubleValue();
        }
        return value.equals(wanted);
    }

    /** Missing values sort first; numbers by value, anything else by its text. */
    private static int compare(Object a, Object b) {
        boolean aMissing = a == null || a == JSONObject.NULL;
        boolean bMissing = b == null || b == JSONObject.NULL;
        if (aMissing || bMissing) {
            return aMissing == bMissing ? 0 : aMissing ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a.toString().compareTo(b.toString());
    }
}
