// Stand-in for the NIFCLOUD mobile backend SDK (com.nifcloud.mbaas.core.NCMBObject), which no
// registry here serves. The backend is played inside the process: the static map STORE holds the
// saved objects per class name (objectId -> fields). save() gives a new object an objectId and
// merges its fields into the stored record; fetch() reads the record back; the *InBackground
// methods do the same work at once and call back on the main thread, behind what the caller
// queues right after its call (postToMain). Nothing is persisted.
package com.nifcloud.mbaas.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class NCMBObject {
    /** class name -> (objectId -> stored fields), in saving order. */
    static final Map<String, Map<String, JSONObject>> STORE = new HashMap<>();

    final String mClassName;
    JSONObject mFields = new JSONObject();
    private String mObjectId;

    public NCMBObject(String className) {
        mClassName = className;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public void setObjectId(String objectId) {
        mObjectId = objectId;
    }

    public void put(String key, Object value) throws NCMBException {
        try {
            mFields.put(key, value);
        } catch (JSONException e) {
            throw new NCMBException(e);
        }
    }

    /** The field as text, or null when it is not set. */
    public String getString(String key) {
        return mFields.isNull(key) ? null : mFields.optString(key);
    }

    /** The field as a number, or 0 when it is not set or not a number. */
    public int getInt(String key) {
        return mFields.optInt(key);
    }

    public void increment(String key, Number amount) {
        try {
            mFields.put(key, mFields.optLong(key) + amount.longValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void save() throws NCMBException {
        synchronized (STORE) {
            Map<String, JSONObject> table = STORE.get(mClassName);
            if (table == null) {
                table = new LinkedHashMap<>();
                STORE.put(mClassName, table);
            }
            if (mObjectId == null) {
                mObjectId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            }
            JSONObject record = table.containsKey(mObjectId) ? copy(table.get(mObjectId)) : new JSONObject();
            try {
                for (Iterator<String> keys = mFields.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    record.put(key, mFields.get(key));
                }
            } catch (JSONException e) {
                throw new NCMBException(e);
            }
            table.put(mObjectId, copy(record));
            mFields = record;
        }
    }

    public void saveInBackground(final DoneCallback callback) {
        NCMBException error = null;
        try {
            save();
        } catch (NCMBException e) {
            error = e;
        }
        final NCMBException result = error;
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.done(result);
                }
            }
        });
    }

    /**
     * Saves without telling anybody the outcome. It declares NCMBException, which callers catch
     * around it, but reports a failed save only to the log.
     */
    public void saveInBackground() throws NCMBException {
        try {
            save();
        } catch (NCMBException e) {
            Log.w("NCMBObject", "saveInBackground failed", e);
        }
    }

    public void fetch() throws NCMBException {
        synchronized (STORE) {
            Map<String, JSONObject> table = STORE.get(mClassName);
            if (mObjectId == null || table == null || !table.containsKey(mObjectId)) {
                throw new NCMBException("E404001", "No data available: " + mClassName + "/" + mObjectId);
            }
            mFields = copy(table.get(mObjectId));
        }
    }

    /** Gives an object of the found record's class, as NCMBQuery returns it. */
    static NCMBObject fromRecord(String className, String objectId, JSONObject record) {
        NCMBObject object = NCMBInstallation.CLASS_NAME.equals(className)
                ? new NCMBInstallation() : new NCMBObject(className);
        object.mObjectId = objectId;
        object.mFields = copy(record);
        return object;
    }

    static JSONObject copy(JSONObject fields) {
        try {
            return new JSONObject(fields.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Calls back on the main thread behind what the caller queues right after its call (the
     * progress dialog it shows, say), as a backend's answer would come: a second post puts the
     * callback behind those messages.
     */
    static void postToMain(final Runnable runnable) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                main.post(runnable);
            }
        });
    }
}
