// Stand-in for the Google ads consent SDK (com.google.ads.consent.ConsentStatus), which no
// registry here serves.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
