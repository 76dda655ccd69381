/*
 * Stand-in for ShareSDK's one-key share (the outside share service cannot be had here): it hands
 * the title, text, link and image to Android's own share chooser (ACTION_SEND). What only the
 * service's own pages show (notification, comment, site) is not used.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OnekeyShare {
    private String title;
    private String text;
    private String imagePath;
    private String url;

    public void setNotification(int icon, String title) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The chooser has one link, the one of setUrl. */
    public void setTitleUrl(String url) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String url) {
    }

    /** The chooser always asks. */
    public void setSilent(boolean silent) {
    }

    /** Opens the chooser; the link follows the text unless the text holds it. */
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(imagePath != null ? "image/*" : "text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.contains(url) ? text : text + " " + url);
        if (imagePath != null) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        context.startActivity(Intent.createChooser(send, title));
    }
}
