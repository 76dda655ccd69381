/*
 * Stand-in for the Umeng update SDK (the outside update server cannot be had here): hears the
 * answer of UmengUpdateAgent.forceUpdate, status 0 with the newer release or 1 for none.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}
