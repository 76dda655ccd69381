/*
 * SKELETON - to be replaced.
 * Stand-in for the Umeng update service.
 */
package com.umeng.update;

public interface UmengDownloadListener {
    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    void OnDownloadEnd(int result, String file);
}
