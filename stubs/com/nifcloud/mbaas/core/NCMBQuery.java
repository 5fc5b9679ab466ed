// Stand-in for the NIFCLOUD mobile backend SDK (com.nifcloud.mbaas.core.NCMBQuery): finds the
// objects of one class in the in-process backend (see NCMBObject). Conditions: whereEqualTo (all
// must hold; numbers compare by value) and or (at least one of the given queries must match);
// setLimit caps the results (100 unless set). findInBackground does the search at once and calls
// back on the main thread.
package com.nifcloud.mbaas.core;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NCMBQuery<T extends NCMBObject> {
    private final String mClassName;
    private final Map<String, Object> mEquals = new LinkedHashMap<>();
    private List<NCMBQuery> mOr;
    private int mLimit = 100;

    public NCMBQuery(String className) {
        mClassName = className;
    }

    public void whereEqualTo(String key, Object value) {
        mEquals.put(key, value);
    }

    public void or(List<NCMBQuery> queries) {
        mOr = new ArrayList<>(queries);
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    @SuppressWarnings("unchecked")
    public List<T> find() throws NCMBException {
        List<T> results = new ArrayList<>();
        synchronized (NCMBObject.STORE) {
            Map<String, JSONObject> table = NCMBObject.STORE.get(mClassName);
            if (table == null) {
                return results;
            }
            for (Map.Entry<String, JSONObject> entry : table.entrySet()) {
                if (results.size() >= mLimit) {
                    break;
                }
                if (matches(entry.getValue())) {
                    results.add((T) NCMBObject.fromRecord(mClassName, entry.getKey(), entry.getValue()));
                }
            }
        }
        return results;
    }

    public void findInBackground(final FindCallback<T> callback) {
        List<T> found = null;
        NCMBException error = null;
        try {
            found = find();
        } catch (NCMBException e) {
            error = e;
        }
        final List<T> results = found;
        final NCMBException result = error;
        NCMBObject.postToMain(new Runnable() {
            @Override
            public void run() {
                callback.done(results, result);
            }
        });
    }

    private boolean matches(JSONObject record) {
        for (Map.Entry<String, Object> condition : mEquals.entrySet()) {
            if (!equalValues(record.opt(condition.getKey()), condition.getValue())) {
                return false;
            }
        }
        if (mOr == null) {
            return true;
        }
        for (NCMBQuery query : mOr) {
            if (query.matches(record)) {
                return true;
            }
        }
        return false;
    }

    private static boolean equalValues(Object stored, Object wanted) {
        if (stored instanceof Number && wanted instanceof Number) {
            return ((Number) stored).doubleValue() == ((Number) wanted).doubleValue();
        }
        return stored != null && stored.equals(wanted);
    }
}
