/*
 * SKELETON - to be replaced.
 * Stand-in for the Umeng update service.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}
