/*
 * Shows one media-store video chosen by the "video_id" extra: a mini thumbnail, its name, its
 * length in seconds and its modified date, with buttons to play, share or delete it. onCreate
 * finishes early when the extra is missing or no row matches. Otherwise it stores the file path
 * and orientation that the play and share actions read later. Clicks are dropped while the delete
 * confirmation dialog is open, and sharing and the delete confirmation run through separate
 * listener objects.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.util.Analytics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoDetailsActivity
    extends Activity
    implements View.OnClickListener
{
    Dialog deleteDialog;
    /**
     * Set from the row's size: only width greater than height counts as landscape, so a square
     * video is treated as portrait.
     */
    private boolean isLandscape = false;
    private ImageView preview;
    /**
     * Taken from the "_data" column in onCreate; the play and share actions both depend on it.
     */
    String videoPath;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_details_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_video_play).setOnClickListener(this);
        findViewById(R.id.btn_video_share).setOnClickListener(this);
        findViewById(R.id.btn_video_delete).setOnClickListener(this);
        preview = (ImageView)findViewById(R.id.video_preview);
        String videoIdText = getIntent().getStringExtra("video_id");
        // Without an id there is nothing to show, so the screen closes before any lookup.
        if (videoIdText == null) {
            finish();
            return;
        }
        // A non-numeric id throws NumberFormatException here, before any query runs.
        long videoId = Long.parseLong(videoIdText);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Asks for a mini thumbnail in ARGB_8888 without dithering; the resulting bitmap is shown
        // as it is.
        Bitmap bmp = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), videoId, MediaStore.Video.Thumbnails.MINI_KIND, opts);
        preview.setImageBitmap(bmp);
        String[] projection = { "_id", "_display_name", "date_modified", "duration", "_data", "width", "height" };
        // videoIdText has already been parsed as a long, so the concatenated selection holds only a number.
        Cursor videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_id = " + videoIdText, null, null);
        // A null or empty result closes the cursor, if there is one, and finishes the screen, so
        // the code below always has a row.
        if ((videoCursor == null) || (videoCursor.getCount() <= 0))
        {
            if (videoCursor != null) {
                videoCursor.close();
            }
            finish();
            return;
        }
        // The query matches on _id, so only the first row is read.
        videoCursor.moveToFirst();
        String videoName = videoCursor.getString(videoCursor.getColumnIndexOrThrow("_display_name"));
        videoPath = videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data"));
        int videoDuration = videoCursor.getInt(videoCursor.getColumnIndexOrThrow("duration"));
        long lastMod = videoCursor.getLong(videoCursor.getColumnIndexOrThrow("date_modified"));
        // For example, 1920x1080 sets landscape, while 1080x1920 and 1080x1080 do not.
        if (videoCursor.getInt(videoCursor.getColumnIndexOrThrow("width")) > videoCursor.getInt(videoCursor.getColumnIndexOrThrow("height"))) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        videoCursor.close();
        // Show the display name only up to the first '-'
        int dashIndex = videoName.indexOf('-');
        // "trip-01.mp4" becomes "trip"; a leading dash at index 0 fails the check, so such a name
        // is shown whole.
        if (dashIndex > 0 && dashIndex < videoName.length()) {
            videoName = videoName.substring(0, dashIndex);
        }
        ((TextView)findViewById(R.id.txt_video_name)).setText(videoName);
        ((TextView)findViewById(R.id.txt_video_len)).setText(Integer.toString(videoDuration / 1000) + getResources().getString(R.string.video_file_len_s));
        // date_modified holds seconds, hence the factor 1000; the long literal keeps the product
        // from overflowing int. The result is formatted as a two-digit year date in the default
        // time zone.
        Date modifiedDate = new Date(1000L * lastMod);
        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd");
        String dateString = formatter.format(modifiedDate);
        ((TextView)findViewById(R.id.txt_video_time)).setText(dateString);
    }
    
    @Override
    public void onClick(View v)
    {
        // Every click is ignored while the delete dialog is showing.
        if ((deleteDialog == null) || !deleteDialog.isShowing())
        {
            switch (v.getId())
            {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_video_play:
            {
                Analytics.onEvent(this, "cp_click_video_play");
                // First tries one specific player by explicit package and class name; if that
                // start throws, a plain ACTION_VIEW intent with the same data and extra is sent
                // instead.
                Intent modernPlayerIntent = new Intent();
                modernPlayerIntent.setDataAndType(Uri.parse(videoPath), "video/*");
                modernPlayerIntent.putExtra("Landscape", isLandscape);
                modernPlayerIntent.setAction("duokan.intent.action.VIDEO_PLAY");
                modernPlayerIntent.setClassName("com.miui.videoplayer", "com.miui.videoplayer.VideoPlayerActivity");
                try
                {
                    startActivity(modernPlayerIntent);
                }
                catch (Exception ex)
                {
                    // MIUI player not available, fall back to a generic viewer
                    Intent legacyPlayerIntent = new Intent();
                    legacyPlayerIntent.setDataAndType(Uri.parse(videoPath), "video/*");
                    legacyPlayerIntent.putExtra("Landscape", isLandscape);
                    legacyPlayerIntent.setAction(Intent.ACTION_VIEW);
                    startActivity(legacyPlayerIntent);
                }
                break;
            }
            case R.id.btn_video_share:
                ActionDispatcher.dispatch(this, new ShareVideoListener(this));
                break;
            case R.id.btn_video_delete:
                showDeleteDialog();
                break;
            default:
                break;
            }
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        Analytics.onResume(this);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        Analytics.onPause(this);
    }
    
    final void shareVideo()
    {
        Analytics.onEvent(this, "cp_click_video_share");
        File file = new File(videoPath);
        // Videos above 10 MB are not shared
        if (file.length() > 10485760L)
        {
            Toast.makeText(this, R.string.video_share_error_prompt, Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    getString(R.string.share_text) + "http://m.wandoujia.com/apps/com.weldator.slideshow");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            // createChooser makes the user pick a target every time instead of reusing a default.
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.video_share_to)));
        }
    }
    
    private void showDeleteDialog()
    {
        Analytics.onEvent(this, "cp_click_video_delete");
        // Builds a new dialog only when none is showing; the analytics event above fires on every
        // call.
        if ((deleteDialog == null) || !deleteDialog.isShowing())
        {
            deleteDialog = new Dialog(this, R.style.TransparentDialog);
            View dialogView = View.inflate(this, R.layout.share_alert, null);
            ((TextView)dialogView.findViewById(R.id.msg_txt)).setText(R.string.delete_video_prompt);
            dialogView.findViewById(R.id.ok_btn).setOnClickListener(new DetailsDeleteListener(this));
            dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new DeleteVideoCancelListener(this));
            deleteDialog.setContentView(dialogView);
            deleteDialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = deleteDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.DialogAnim);
            deleteDialog.show();
        }
    }
    
    /**
     * Removes the media-store row whose "_data" equals path, bound as an argument, then asks the
     * media scanner to rescan that file. It uses the given path, not the videoPath field.
     */
    public void deleteVideo(String path)
    {
        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] { path });
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(scanIntent);
    }
}
