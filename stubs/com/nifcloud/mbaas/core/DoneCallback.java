// Stand-in for the NIFCLOUD mobile backend SDK (com.nifcloud.mbaas.core.DoneCallback): called on
// the main thread with null on success, or the error.
package com.nifcloud.mbaas.core;

public interface DoneCallback {
    void done(NCMBException e);
}
