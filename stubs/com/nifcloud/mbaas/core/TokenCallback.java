// Stand-in for the NIFCLOUD mobile backend SDK (com.nifcloud.mbaas.core.TokenCallback): called on
// the main thread with the device token, or the error.
package com.nifcloud.mbaas.core;

public interface TokenCallback {
    void done(String token, NCMBException e);
}
