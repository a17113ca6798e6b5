/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the
 * members this app calls. It serves no ad: a load reports "No fill" to its listener.
 */
package com.facebook.ads;

public interface Ad {
    void destroy();
}
