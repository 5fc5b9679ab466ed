package com.commonsware.cwac.tv;

/**
 * Shared flags of the tag views.
 */
class Constants {
    /** Set by the tag views from the app's FLAG_DEBUGGABLE. */
    static boolean DEBUG = false;
}
