/*
 * Stand-in for the Umeng update SDK (the outside update server cannot be had here): hears the
 * download that the update dialog starts; result 0 is a failed download.
 */
package com.umeng.update;

public interface UmengDownloadListener {
    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    void OnDownloadEnd(int result, String file);
}
