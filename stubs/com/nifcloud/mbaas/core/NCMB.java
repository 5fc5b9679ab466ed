// Stand-in for the NIFCLOUD mobile backend SDK (com.nifcloud.mbaas.core.NCMB), which no registry
// here serves. The backend is played inside the process (see NCMBObject); initialize only keeps
// the application context, from which installations take their appVersion.
package com.nifcloud.mbaas.core;

import android.content.Context;
import android.util.Log;

public final class NCMB {
    static Context sContext;

    private NCMB() {
    }

    public static void initialize(Context context, String applicationKey, String clientKey) {
        sContext = context.getApplicationContext();
        Log.i("NCMB", "initialized (in-process stand-in backend)");
    }
}
