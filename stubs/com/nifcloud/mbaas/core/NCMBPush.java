// Stand-in for the NIFCLOUD mobile backend SDK (com.nifcloud.mbaas.core.NCMBPush). Plain: the
// open tracking only writes to the log, and the dialog push handler shows nothing.
package com.nifcloud.mbaas.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public final class NCMBPush {
    private NCMBPush() {
    }

    public static void trackAppOpened(Intent intent) {
        Log.i("NCMBPush", "trackAppOpened " + intent);
    }

    public static void dialogPushHandler(Context context, Bundle bundle, NCMBDialogPushConfiguration configuration) {
    }
}
