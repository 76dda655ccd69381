/*
 * Stand-in for the Umeng update SDK (the outside update server cannot be had here). No server is
 * asked: it knows of no newer release unless a test gives one with setNewRelease. It answers
 * through the listeners set, as the SDK does; the download its dialog starts has no server to
 * come from, so it fails.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UpdateResponse newRelease;
    private static UmengUpdateListener updateListener;
    private static UmengDownloadListener downloadListener;
    private static UmengDialogButtonListener dialogListener;

    /** The newer release the server would know of; null for none. */
    public static void setNewRelease(UpdateResponse response) {
        newRelease = response;
    }

    /** Asks for a newer release; the update listener hears 0 or 1 after this call returns. */
    public static void forceUpdate(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateListener != null) {
                    updateListener.onUpdateReturned(newRelease != null ? 0 : 1, newRelease);
                }
            }
        });
    }

    /** Any network serves the stand-in: nothing to do. */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    /** The stand-in never shows its dialog on its own: nothing to do. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
        downloadListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    /** Offers the release: update reports 5 and starts the download, not now reports 6. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean update = which == DialogInterface.BUTTON_POSITIVE;
                if (dialogListener != null) {
                    dialogListener.onClick(update ? 5 : 6);
                }
                if (update && downloadListener != null) {
                    download(downloadListener);
                }
            }
        };
        new AlertDialog.Builder(context).setTitle("New version " + response.version)
                .setPositiveButton("Update", buttons).setNegativeButton("Not now", buttons).show();
    }

    /** The download starts, then ends failed (0) since there is no server. */
    private static void download(final UmengDownloadListener listener) {
        listener.OnDownloadStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnDownloadEnd(0, null);
            }
        });
    }
}
