/*
 * Stand-in for the cwac tag-view constants (com.commonsware.cwac.tv.Constants), which TagView,
 * TagViewKeywordRelated and TagViewKeywordRelatedForPhoneTopic set but the first commit does not
 * contain.
 */
package com.commonsware.cwac.tv;

/**
 * Shared flags of the tag views.
 */
class Constants {
    /** Set by the tag views from the app's FLAG_DEBUGGABLE. */
    static boolean DEBUG = false;
}
