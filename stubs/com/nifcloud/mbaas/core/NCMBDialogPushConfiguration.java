// Stand-in for the NIFCLOUD mobile backend SDK (com.nifcloud.mbaas.core.NCMBDialogPushConfiguration):
// the settings of the SDK's push dialog, which the stand-in never shows.
package com.nifcloud.mbaas.core;

public class NCMBDialogPushConfiguration {
}
