// Stand-in for the NIFCLOUD mobile backend SDK (com.nifcloud.mbaas.core.NCMBException): a checked
// exception with the backend's error code (e.g. "E409001" for a duplicate deviceToken,
// "E404001" for a missing object); null when it wraps another exception.
package com.nifcloud.mbaas.core;

public class NCMBException extends Exception {
    private final String mCode;

    public NCMBException(String code, String message) {
        super(message);
        mCode = code;
    }

    public NCMBException(Exception cause) {
        super(cause);
        mCode = null;
    }

    public String getCode() {
        return mCode;
    }
}
