// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.RemoteMessage), which no
// registry here serves: a push message built from its data map.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> mData;

    public RemoteMessage(Map<String, String> data) {
        mData = data == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return mData;
    }
}
