// Stand-in for the NIFCLOUD mobile backend SDK (com.nifcloud.mbaas.core.FindCallback): called on
// the main thread with the found objects, or the error.
package com.nifcloud.mbaas.core;

import java.util.List;

public interface FindCallback<T> {
    void done(List<T> results, NCMBException e);
}
