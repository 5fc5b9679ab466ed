/*
 * Wraps one Serializable value so it can be serialized and passed as a single object, then read
 * back through get().
 */
package com.calralix.snews.android.util;

import java.io.Serializable;

public class SerializableHolder implements Serializable {
    private static final long serialVersionUID = -2772964766710770881L;

    public SerializableHolder(Serializable content) {
        mContent = content;
    }

    public Serializable get() {
        return mContent;
    }

    private Serializable mContent;
}
