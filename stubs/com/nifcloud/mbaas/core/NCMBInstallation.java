// Stand-in for the NIFCLOUD mobile backend SDK (com.nifcloud.mbaas.core.NCMBInstallation): the
// push registration of this app in the in-process backend (see NCMBObject), stored under the
// class name "installation". getCurrentInstallation() is the one installation of this process.
// Its device token is a random UUID made once per process, which getDeviceTokenInBackground hands
// out; saving it writes the token as "deviceToken" with the app's "appVersion". Saving any
// installation fails with "E409001" when another stored installation holds the same deviceToken.
package com.nifcloud.mbaas.core;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class NCMBInstallation extends NCMBObject {
    static final String CLASS_NAME = "installation";

    private static final String DEVICE_TOKEN = UUID.randomUUID().toString();
    private static NCMBInstallation sCurrent;

    NCMBInstallation() {
        super(CLASS_NAME);
    }

    public static synchronized NCMBInstallation getCurrentInstallation() {
        if (sCurrent == null) {
            sCurrent = new NCMBInstallation();
        }
        return sCurrent;
    }

    public static NCMBQuery<NCMBInstallation> getQuery() {
        return new NCMBQuery<>(CLASS_NAME);
    }

    public void getDeviceTokenInBackground(final TokenCallback callback) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                callback.done(DEVICE_TOKEN, null);
            }
        });
    }

    @Override
    public void save() throws NCMBException {
        synchronized (STORE) {
            if (this == sCurrent) {
                put("deviceToken", DEVICE_TOKEN);
                Context context = NCMB.sContext;
                if (context != null) {
                    try {
                        put("appVersion", context.getPackageManager()
                                .getPackageInfo(context.getPackageName(), 0).versionName);
                    } catch (PackageManager.NameNotFoundException e) {
                        throw new NCMBException(e);
                    }
                }
            }
            String token = getString("deviceToken");
            Map<String, JSONObject> table = STORE.get(CLASS_NAME);
            if (table != null) {
                for (Map.Entry<String, JSONObject> entry : table.entrySet()) {
                    if (token != null && !entry.getKey().equals(getObjectId())
                            && token.equals(entry.getValue().optString("deviceToken"))) {
                        throw new NCMBException("E409001", "deviceToken is duplicated.");
                    }
                }
            }
            super.save();
        }
    }
}
