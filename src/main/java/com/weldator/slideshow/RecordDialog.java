/*
 * Runs a bottom-anchored, dialog-style activity that turns a list of photo paths into an MP4
 * slideshow video and then offers preview and sharing. startRecord packs the files, style, album
 * and music into intent extras. onCreate reads them, builds the output path, locks orientation to
 * the screen's current shape, and either shows a too-few-photos notice or calls startRecording,
 * which adds a renderer fragment tagged "video_renderer". Renderer callbacks reach RecordHandler
 * as messages 1 (progress) and 0 (finished), and message 2 is scheduled five seconds after
 * recording starts. recordState, landscape and videoPath are shared by the lifecycle methods and
 * the click listeners.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.util.Analytics;
import com.weldator.slideshow.selected.CopyOfAnd.ImageManager;
import com.kuku.VideoRecorder;
import com.kuku.RenderCreator;
import com.render.RecordProgressListener;
import com.render.RenderStyle;
import com.render.SlideRenderer;
import com.render.SlideRendererFactory;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class RecordDialog extends FragmentActivity implements RecordProgressListener, VideoRecorder {
    /**
     * The leading dash separates the album name from the timestamp, so album "Trip" gives "Trip-"
     * followed by year-month-day-hour-minute-second.
     */
    private static final DateFormat timeFormat = new SimpleDateFormat("-yyyy-MM-dd-HH-mm-ss");

    /**
     * Resolved once, when the class loads.
     */
    private static final String videoDir = Environment.getExternalStorageDirectory() + "/video/";

    /**
     * Set in onCreate, replaced by the result's data string in onActivityResult, and read by
     * shareVideo.
     */
    String videoPath;

    ProgressBar progressBar;

    ImageButton previewButton;

    Button cancelButton;
 
    Button okButton;

    TextView titleText;

    TextView contentText;


    TextView progressText;
    
    private RelativeLayout previewLayout;
    
    /**
     * Hidden while recording and shown again once a result marks the video finished.
     */
    View okControls;
    
    // 0 = idle, 1 = recording, 2 = finished, 3 = too few photos
    int recordState = 0;
    /**
     * Created in onCreate, acquired in onResume and released in onPause, so it is held only while
     * the activity is in the foreground.
     */
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    
    /**
     * True when the display was wider than tall at creation; kept across recreation by the
     * saved-state methods and overwritten by the "Landscape" extra of a successful result.
     */
    boolean landscape = false;
    
    int[] infoMessageIds = {
    	R.string.record_msg_information_1,
    	R.string.record_msg_information_2,
    	R.string.record_msg_information_3,
    	R.string.record_msg_information_4,
    	R.string.record_msg_information_5,
    };
    int counter = 0;
    
    /**
     * Message codes used here: 0 when recording finishes, 1 with a percentage in arg1, 2 sent with
     * a 5000 ms delay after recording starts.
     */
    private Handler handler = new RecordHandler(this);

    /**
     * The activity itself implements VideoRecorder, so it returns itself.
     */
    @Override
    public VideoRecorder getVideoRecorder() {
        return this;
    }
    /**
     * A null name does nothing. Otherwise it inserts a MediaStore row with the path and an mp4
     * MIME type through this activity's resolver, then asks the media scanner to scan the same
     * file via a broadcast on the given context.
     */
    public void scanVideoFile(Context context, String name) {
    	if (name != null) {
    			ContentValues values = new ContentValues(2);
    			values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
    			values.put(MediaStore.Images.Media.DATA, name);
    			getContentResolver().insert(
    					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    		Intent intent = new Intent(
    				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    		intent.setData(Uri.fromFile(new File(name)));
    		context.sendBroadcast(intent);
    	}
    }

    /**
     * RAND is replaced by a random style: nextInt(n - 1) + 1 gives an index from 1 to n - 1, so
     * with 6 styles nextInt(5) yields 0..4 and the index is 1..5, and index 0 is never chosen.
     */
    public static void startRecord(Context context, ArrayList<String> files, String albumId, String albumName, RenderStyle style, String musicPath) {
        if (style == RenderStyle.RENDER_STYLE_RAND) {
            Random random = new Random(System.currentTimeMillis());
            style = RenderStyle.values()[random.nextInt(RenderStyle.values().length - 1) + 1];
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("arg_files", files);
        bundle.putString("arg_music_path", musicPath);
        // The style travels as its ordinal; onCreate maps it back with values()[ordinal], so both
        // sides rely on the same enum order.
        bundle.putInt("arg_render_style", style.ordinal());
        bundle.putString("arg_album_id", albumId);
        bundle.putString("arg_album_name", albumName);
        Intent intent = new Intent(context, RecordDialog.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting a window feature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.void_record_alert);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width plus bottom gravity makes the window sit as a sheet along the bottom of the
        // screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnim);

        //wake lock
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        
        
        // Relies on the extras written by startRecord; launched without them, extras is null and
        // the reads below fail.
        Bundle extras = getIntent().getExtras();
        ArrayList<String> files = extras.getStringArrayList("arg_files");
        String musicPath = extras.getString("arg_music_path");
        RenderStyle style = RenderStyle.values()[extras.getInt("arg_render_style")];
        String albumName = extras.getString("arg_album_name");
        String albumId=extras.getString("arg_album_id");

        String dateString = timeFormat.format(new Date());
        // For example, album "Trip" gives the video directory path plus "Trip-" and the timestamp,
        // ending in ".mp4".
        videoPath = videoDir + albumName + dateString + ".mp4";
        // Creates the video directory if it is missing, so the renderer can write the file.
        new File(videoPath).getParentFile().mkdirs();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A square display counts as portrait, because only a strictly wider screen selects
        // landscape.
        if (metrics.widthPixels > metrics.heightPixels) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            landscape = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            landscape = false;
        }

        progressBar = (ProgressBar) findViewById(R.id.vide_progbar);
        previewButton=(ImageButton) findViewById(R.id.preview_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        okControls = findViewById(R.id.ok_ctrl);
        okButton = (Button) findViewById(R.id.ok_btn);
        titleText = (TextView) findViewById(R.id.txt_msg_title);
        contentText = (TextView) findViewById(R.id.txt_msg_content);
        progressText = (TextView) findViewById(R.id.txt_progress);
        previewLayout=(RelativeLayout) findViewById(R.id.record_preview_view);
        
        ImageView previewImage = (ImageView) findViewById(R.id.vide_preview_img);
        int width = getResources().getDimensionPixelSize(R.dimen.video_record_width);
        int height = getResources().getDimensionPixelSize(R.dimen.video_record_height);
        // The preview is decoded from the first file at the record dimensions; an empty file list
        // throws here.
        Bitmap bitmap = SlideRendererFactory.decodeBitmap(files.get(0), width, height);
       
        previewImage.setImageBitmap(bitmap);

        previewButton.setOnClickListener(new PreviewClickListener(this));
        okButton.setOnClickListener(new OkClickListener(this, files, style, albumName, musicPath, albumId));
        cancelButton.setOnClickListener(new CancelClickListener(this));

        // The minimum-count check is skipped for the photos album id and for "All". For other
        // albums, fewer files than style.getMinCount() (for example 3 files against a minimum of
        // 5) shows the notice and sets state 3 instead of recording.
        if(!albumId.equals(ImageManager.PHOTOS_ALBUM_ID)&&!albumId.equals("All")){       	
            if (files.size() < style.getMinCount()) {
                titleText.setText(R.string.record_title_toofew);
                okButton.setText(R.string.record_btn_edit);
                contentText.setText(getString(R.string.record_msg_too_few, style.getMinCount()));
                previewLayout.setVisibility(View.GONE);
                findViewById(R.id.strips_line).setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
                // The notice text is switched to wrap its content, so the whole message shows
                // while the preview is gone.
                ViewGroup.LayoutParams params1 = contentText.getLayoutParams();
                params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentText.setLayoutParams(params1);
                contentText.setBackgroundResource(R.drawable.slide_list_item_center_background);
                recordState = 3;       
            } else {
                startRecording(files, style, albumName, musicPath);
            }
        }else{
        	startRecording(files, style, albumName, musicPath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; any other result leaves the dialog as it was.
        if (resultCode == Activity.RESULT_OK) {
            landscape = data.getBooleanExtra("Landscape", false);
            videoPath = data.getDataString();
            // The finished renderer fragment is removed by tag. commitAllowingStateLoss avoids the
            // exception a plain commit throws once state has been saved.
            if (getSupportFragmentManager().findFragmentByTag("video_renderer") != null) {
                getSupportFragmentManager().beginTransaction()
                    .remove(getSupportFragmentManager().findFragmentByTag("video_renderer")).commitAllowingStateLoss();
            }
            titleText.setText(R.string.record_title_finish);
            contentText.setVisibility(View.GONE);
            okControls.setVisibility(View.VISIBLE);
            previewButton.setVisibility(View.VISIBLE);
            okButton.setText(R.string.record_btn_share);
            // The landscape layout uses its own left and right button backgrounds; portrait keeps
            // the layout's defaults.
            if (landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                okButton.setBackgroundResource(R.drawable.land_right_btn);
                cancelButton.setBackgroundResource(R.drawable.land_left_btn);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            recordState = 2;
            progressText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the flag keeps the same orientation lock after the activity is recreated.
        outState.putBoolean("Landscape", landscape);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the current value when the key is absent.
        landscape = savedInstanceState.getBoolean("Landscape", landscape);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Balanced by the release in onPause.
        wakeLock.acquire();
        Analytics.onResume(this);
        // The lock is applied again here because onPause relaxes orientation to the user's
        // setting.
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag("video_renderer");
        // The renderer resumes only while recording is in progress and its fragment still exists.
        if(recordState == 1 && oldFragment != null) {
            SlideRenderer renderer = (SlideRenderer) oldFragment;
            renderer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        wakeLock.release();
        Analytics.onPause(this);
        // While paused, orientation follows the user setting, and onResume locks it again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        if(recordState == 1) {
            Fragment oldFragment = getSupportFragmentManager().findFragmentByTag("video_renderer");
            if(oldFragment != null) {
                SlideRenderer renderer = (SlideRenderer) oldFragment;
                renderer.pause();
            }
        }
    }

    /**
     * Back presses are ignored, so the dialog can only be left through its buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressBar = null;
        cancelButton = null;
        okButton = null;
        titleText = null;
        contentText = null;
        progressText = null;
        // Drops a pending delayed message 2 so it is not delivered after destruction; messages 0
        // and 1 are not removed here.
        handler.removeMessages(2);
    }

    final void shareVideo() {
        Analytics.onEvent(this, "cp_click_video_share");
        File file = new File(videoPath);
        // The limit is 10 MiB, which is 10,485,760 bytes. A larger file gets a toast instead of a
        // share chooser, and a missing file has length 0, so it goes on to sharing.
        int maxSize = 1024 * 1024 * 10;
        if (file.length() > maxSize) {
            Toast.makeText(this, "文件太大，无法分享！", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The subject is the app name, and the text is the share string with a fixed web
            // address appended.
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + "http://m.wandoujia.com/apps/com.weldator.slideshow");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(intent, "分享到"));
        }
    }

    final void startRecording(ArrayList<String> files, RenderStyle style, String albumName, String musicPath) {
        Analytics.onEvent(this, "record_video", style.getLabel());
        // In landscape the cancel button gets a bottom background, while portrait shows an
        // information message in the content area instead.
        titleText.setText(R.string.record_title_recording);
        if (landscape) {
            cancelButton.setBackgroundResource(R.drawable.slide_list_item_buttom_background);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(R.string.record_msg_information_4);
        }
        okControls.setVisibility(View.GONE);
        progressText.setVisibility(View.VISIBLE);

       int frameRate = getResources().getInteger(R.integer.record_param_framerate);
       int bitRate = getResources().getInteger(R.integer.record_param_bitrate);


        // KU3D (type 0) and GLASS (type 1) go through SlideRendererFactory. Every other style goes
        // through RenderCreator by label, with a finish listener and a disabled cancel button.
        // Both add their fragment under the "video_renderer" tag, which is how the lifecycle
        // methods find it again.
        if (style == RenderStyle.RENDER_STYLE_KU3D || style == RenderStyle.RENDER_STYLE_GLASS) {
            int type = style == RenderStyle.RENDER_STYLE_KU3D ? 0 : 1;
            SlideRenderer renderer = SlideRendererFactory.create(
                type,
                files,
                albumName,
                videoPath, musicPath, frameRate, bitRate);
            getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_video_view, renderer.getFragment(), "video_renderer").commitAllowingStateLoss();
        } else {
            RenderCreator creator = RenderCreator.create(style.getLabel(), files,
                videoPath, musicPath, frameRate, bitRate);
            creator.setOnFinishListener(new RenderFinishListener(this));
            cancelButton.setEnabled(false);
            getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_video_view, creator.getFragment(), "video_renderer").commitAllowingStateLoss();
        }
        // The state must be 1 before any pause or resume, or the renderer will not be forwarded
        // the lifecycle calls.
        recordState = 1;
        handler.sendEmptyMessageDelayed(2, 5000);
    }

    // progress is reported as a fraction in [0, 1]; the handler gets it as a percentage
    @Override
    public void onProgress(float progress) {
        // A fraction in [0, 1] is scaled and truncated, so 0.374 becomes 37.4 and then 37 in arg1,
        // with arg2 always 0.
        handler.obtainMessage(1, (int) (progress * 100f), 0).sendToTarget();
    }

    @Override
    public void onRecordFinished() {
        Log.d("RecordDialog", "Record finished!");
        // Posting message 0 leaves the completion handling to the handler's looper rather than to
        // whichever thread calls this method.
        handler.sendEmptyMessage(0);
    }
}
