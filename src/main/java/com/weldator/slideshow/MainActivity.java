/*
 * Runs the main slideshow screen. On create it restores the saved album, music mode, render style
 * and mute flag from a private preferences file, builds the controls and asks ImageDataLoader for
 * the album's image list. When the loader posts to playbackHandler, the loading spinner is
 * dismissed, and playback starts if playState is already playing. Playback swaps a render fragment
 * into the full-screen container and starts MusicPlayer. playState, renderFragment, musicMode and
 * musicUri are shared by the click handler, the lifecycle callbacks and onActivityResult, where
 * picker results change the album, theme or music, sometimes deferred through needsRender or
 * pendingMusicSwitch until play resumes.
 */
package com.weldator.slideshow;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.Data.AlbumStore;
import com.weldator.slideshow.Data.DataPaths;
import com.weldator.slideshow.Data.ImageDataLoader;
import com.weldator.slideshow.selected.CopyOfAnd.ImageManager;
import com.weldator.slideshow.util.Analytics;
import com.weldator.slideshow.util.ClickGuard;
import com.weldator.slideshow.util.MusicPlayer;
import com.weldator.slideshow.util.SlideshowView;
import com.kuku.RenderCreator;
import com.kuku.init.AppInitializer;
import com.render.RenderStyle;
import com.render.SlideRenderer;
import com.render.SlideRendererFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Delay before hideRunnable hides slideshowView. It is restarted on every touch-up or cancel,
     * every tap on the content area and every time the view becomes visible.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    private static final String TAG = "MainActivity";

    private static final int IMAGE_INTERVAL = 5 * 1000; // 5s
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. Any
     * code other than THEME_PICKER or MUSIC_MENU_PICKER opens the general menu (dialog_type 2) in
     * openMenuDialog.
     */
    private static final int ALBUM_PICKER = 1;
    private static final int MUSIC_PICKER = 2;
    private static final int THEME_PICKER = 3;
    private static final int MUSIC_MENU_PICKER = 4;
    private static final int MENU_DIALOG_PICKER = 5;
    /**
     * Values held in playState, which only updatePlayButton writes after the field's initial
     * value.
     */
    private static final int STATUS_INIT = 0;
    private static final int STATUS_PLAYING = 1;
    private static final int STATUS_PAUSE = 2;
    /**
     * Music modes, stored under PREF_DEFAULT_MUSIC and returned as "data" by the music menu.
     * MUSIC_CUSTOM plays musicUri, MUSIC_NULL plays nothing, and MUSIC_DEFAULT plays the
     * MusicSettings default track.
     */
    private static final int MUSIC_DEFAULT = 1;
    private static final int MUSIC_NULL = 0;
    private static final int MUSIC_CUSTOM = 2;

    /**
     * The what code on playbackHandler that re-enables the record button; it is sent
     * WAIT_CLIENTS_TIME (1.5 s) after a record click. Every other message on that handler is
     * treated as "image list loaded".
     */
    private static final int MSG_ENABLE_RECORD = 6;
    private static final int WAIT_CLIENTS_TIME = 1500;
    private static final String PREF_NAME_DATA = "SlideShow_Data";
    /**
     * Holds the string "false" once the first-run guide overlay has been tapped away; any other
     * value shows the overlay again.
     */
    private static final String PREF_ALBUM_LIST_FIRST = "pref_album_list_first";
    private static final String PREF_DEFAULT_MUSIC = "pref_default_music";
    private static final String PREF_MUSIC_URI = "pref_muisc_uri";
    private static final String PREF_RENDER_TYPE = "pref_render_type";
    private static final String PREF_FILE_DIR = "pref_file_dir";
    private static final String PREF_ALBUM_NAME = "pref_file_dir_name";
    private static final String PREF_MUTE = "pref_is_mute";

    /**
     * Current renderer, or null when none is attached. startPlayback removes the old one before
     * building a new one, so at most one is in the fragment container.
     */
    SlideRenderer renderFragment;
    private Timer slideTimer;

    /**
     * Set true on the first resume, unless the activity was launched from outside, and set false
     * when the album is lost. Timer ticks swap the background only while it is true.
     */
    private boolean slideTimerStarted = false;

    private MusicPlayer musicPlayer = null;

    ImageDataLoader imageData = null;

    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    ProgressDialog loadingDialog = null;

    private String musicUri = null;
    String albumId = null;
    private String albumName = null;
    private int musicMode = MUSIC_DEFAULT;
    /**
     * Chosen style. RENDER_STYLE_RAND is not resolved here but on each playback start, so every
     * start may pick a different concrete style.
     */
    private RenderStyle renderStyle = RenderStyle.RENDER_STYLE_BASE;
    int playState = STATUS_INIT;
    boolean pendingRefresh = false;

    /**
     * Mirrors musicMode == MUSIC_NULL in most paths, and decides which way the mute button
     * toggles.
     */
    private boolean muted = false;
    ImageButton playButton = null;
    ImageButton themeButton = null;
    ImageButton musicButton = null;
    ImageButton albumButton = null;
    ImageButton recordButton = null;

    private LinearLayout firstSelectLayout = null;
    private Handler hideHandler = new Handler();

    private int currentPage = MainActivity.ALBUM_PICKER;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            slideshowView.hide();
        }
    };

    /**
     * Down cancels a pending hide and up or cancel schedules a new one. Returning false leaves the
     * event for the view's own handling.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    hideHandler.removeCallbacks(hideRunnable);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    delayedHide(AUTO_HIDE_DELAY_MILLIS);
                    break;
            }
            return false;
        }
    };

    private Dialog guideDialog = null;
    private String pendingName = null;
    /**
     * Launch extras. fromList sends Back to a fresh album list; fromOutside skips the idle
     * background timer and deletes the album from AlbumStore on destroy.
     */
    private boolean fromList = false;
    private boolean fromOutside = false;
    /**
     * Last decoded idle background; it is recycled before the next decode so this activity holds
     * at most one.
     */
    private Bitmap backgroundBitmap = null;
    private boolean firstResume = true; //every time create this activity, resume is first time invoked
    /**
     * Set when a theme is picked while not playing, so the next switch to playing rebuilds the
     * renderer instead of resuming the old one with the old style.
     */
    private boolean needsRender = false;
    /**
     * Set when a music choice arrives in the paused state; it is read and cleared in
     * switchPlayState.
     */
    private boolean pendingMusicSwitch = false; // switch music when playback resumes

    /**
     * Schedules a call to hide() in [delay] milliseconds, canceling any
     * previously scheduled calls.
     */
    private void delayedHide(int delayMillis) {
        // Removing first means repeated calls push the hide further out instead of queueing
        // several hides.
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, delayMillis);
    }

    public void scheduleAutoHide() {
        delayedHide(AUTO_HIDE_DELAY_MILLIS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences must be read before initViews, which checks musicMode and albumId to decide
        // what to show.
        SharedPreferences settings = getSharedPreferences(PREF_NAME_DATA, MODE_PRIVATE);
        int defaultMusic = settings.getInt(PREF_DEFAULT_MUSIC, MUSIC_DEFAULT);
        musicMode = defaultMusic;
        // An absent or empty stored URI leaves musicUri null, and updateMusic then falls back to
        // the default track even in custom mode.
        String savedMusicUri = settings.getString(PREF_MUSIC_URI, "");
        if (!TextUtils.isEmpty(savedMusicUri)) {
            musicUri = savedMusicUri;
        }
        // Null when no album was ever chosen. initViews then shows the first-select layout, and
        // onResume later tries a default album.
        albumId = settings.getString(PREF_FILE_DIR, null);
        albumName = settings.getString(PREF_ALBUM_NAME, "");
        AppInitializer.init(this);
        MusicSettings.init(this);
        // The stored int is an enum ordinal, so it indexes RenderStyle.values() directly and
        // depends on the enum's declaration order. When nothing is stored, the default is the
        // glass style.
        renderStyle = RenderStyle.values()[settings.getInt(PREF_RENDER_TYPE, RenderStyle.RENDER_STYLE_GLASS.ordinal())];
        muted = settings.getBoolean(PREF_MUTE, false);
        initViews();

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen on. It is acquired in onResume and released in
        // onPause, so the two calls stay balanced.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        // Created before ImageDataLoader.create below, which receives it, so load-finished
        // messages have somewhere to go.
        playbackHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_ENABLE_RECORD) {
                    recordButton.setEnabled(true);
                    return;
                }
                // image list finished loading
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A message arriving in STATUS_INIT, such as after chooseDefaultAlbum, only closes
                // the spinner. Launches from the list or from outside set STATUS_PLAYING first, so
                // their message starts playback.
                if (playState == STATUS_PLAYING) {
                    startPlayback();
                }
            }
        };
        musicPlayer = MusicPlayer.getInstance(this);

        ShareSetup.init(this);
        ShareSDK.initSDK(this);
        // Both launch paths put the screen into the playing state with a spinner and the overlay
        // hidden; actual playback waits for the loader's message.
        Intent intent = getIntent();
        if (intent != null) {
            fromList = intent.getBooleanExtra("from_list", false);
            fromOutside = intent.getBooleanExtra("from_outside", false);

            if (fromList) {
                updatePlayButton(MainActivity.STATUS_PLAYING);
                playButton.setEnabled(true);
                firstSelectLayout.setVisibility(View.GONE);
                showLoadingDialog();
                slideshowView.hide();
            } else if (fromOutside) {
                Analytics.onEvent(this, "play_images_from_out");
                // An outside launch overrides the saved album with the extras without writing them
                // to preferences.
                albumName = intent.getStringExtra("albumName");
                albumId = intent.getStringExtra("albumId");
                updatePlayButton(MainActivity.STATUS_PLAYING);
                playButton.setEnabled(true);
                firstSelectLayout.setVisibility(View.GONE);
                showLoadingDialog();
                slideshowView.hide();
            }
        }

        // When a loader instance already exists, its list may belong to an earlier album, so a new
        // loader is created with this handler and only the current album is loaded.
        imageData = ImageDataLoader.getInstance();
        if (imageData == null) {
            imageData = ImageDataLoader.create(this, playbackHandler, albumId);
            imageData.load();
        } else { // if Image Data already load, with old list data, so refresh it
            imageData = ImageDataLoader.create(this, playbackHandler, albumId);
            imageData.loadAlbum(albumId, false);
        }
        // The guide shows over the main screen until it has been seen once.
        if (!"false".equals(settings.getString("guide_activity", ""))) {
            startActivity(new Intent(this, GuideActivity.class));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens the general menu dialog and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            openMenuDialog(MENU_DIALOG_PICKER);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Has an effect only while albumId is null; onResume clears it just before calling this.
     */
    final void reloadDefaultAlbum() {
        chooseDefaultAlbum(true);
    }

    /**
     * Picks the photos album, then the "All" album, taking the first whose list contains at least
     * one path that still exists on disk. If neither qualifies, albumId stays null and nothing is
     * saved. For example, if every photo file was deleted, the "All" list is tried.
     */
    private void chooseDefaultAlbum(boolean isNew) {
        if (albumId != null) {
            return;
        }

        String id = ImageManager.PHOTOS_ALBUM_ID;
        String name = getResources().getString(R.string.photo_images);

        boolean hasFile = false;
        // The list is read right after loadAlbum and checked against the file system, because a
        // listed path may no longer exist.
        imageData.loadAlbum(id, isNew);
        List<String> files = imageData.getImages();
        if (files != null && files.size() > 0) {
            for (String p : files) {
                File f = new File(p);
                if (f.exists()) {
                    hasFile = true;
                    break;
                }
            }
        }

        if (!hasFile) {
            id = "All";
            name = getResources().getString(R.string.all_images);
            imageData.loadAlbum(id, isNew);
            List<String> allFiles = imageData.getImages();
            for (String s : allFiles) {
                File f = new File(s);
                if (f.exists()) {
                    hasFile = true;
                    break;
                }
            }

            if (!hasFile) {
                id = null;
            }
        }

        // The chosen id and name are saved so the next onCreate restores them. The play state is
        // set to init, so the loader's message only closes the spinner and playback does not
        // start.
        if (id != null) {
            albumId = id;
            SharedPreferences settings = getSharedPreferences(PREF_NAME_DATA, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(PREF_FILE_DIR, albumId);
            editor.putString(PREF_ALBUM_NAME, name);
            editor.commit();

            albumName = name;
            albumId = id;
            titleView.setText(name);

            updatePlayButton(MainActivity.STATUS_INIT);
            playButton.setEnabled(true);
            firstSelectLayout.setVisibility(View.GONE);
            showLoadingDialog();
        }
    }

    private void startSlideTimer() {

        // Displays at least 2048x1440, or at least 1536x1952, get the default background stretched
        // with FIT_XY.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (height >= 1440 && width >= 2048 || height >= 1952 && width >= 1536) {
            ImageView bg = (ImageView) findViewById(R.id.default_bg_image);
            bg.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // onResume sets slideTimerStarted before calling here, so the first background appears at
        // once instead of after the first interval.
        if (slideTimerStarted) {
            loadBackground();
        }

        // Fixed-delay schedule: first tick after IMAGE_INTERVAL, then one every IMAGE_INTERVAL.
        // Ticks run on a timer thread and are posted to the UI thread because they change an
        // ImageView. A timer left from an earlier call is cancelled first, so only one runs.
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        slideTimer = new Timer();
        slideTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (slideTimerStarted) {
                            loadBackground();
                        }
                    }
                });
            }
        }, IMAGE_INTERVAL, IMAGE_INTERVAL);
    }


    /**
     * Receives ImageDataLoader's load-finished messages and the delayed record re-enable; created
     * in onCreate.
     */
    Handler playbackHandler;

    private FrameLayout fullscreenContent;
    RelativeLayout controlsLayout;
    private TextView titleView;
    private ImageButton aboutButton;

    private void initViews() {
        // Inflates the layout and wires every control to this activity's onClick. It must run
        // before any field that holds a view is used.
        setContentView(R.layout.activity_main);

        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.actionbar);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        // The action bar shows a custom title and buttons over a transparent background, with the
        // home icon hidden.
        actionBar.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        actionBar.show();

        titleView = (TextView) findViewById(R.id.action_bar_title);
        aboutButton = (ImageButton) findViewById(R.id.action_btn_about);
        aboutButton.setOnClickListener(this);
        findViewById(R.id.action_btn_mute).setOnClickListener(this);


        controlsLayout = (RelativeLayout) findViewById(R.id.fullscreen_content_controls);
        fullscreenContent = (FrameLayout) findViewById(R.id.fullscreen_content);

        playButton = (ImageButton) findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        themeButton = (ImageButton) findViewById(R.id.select_theme_btn);
        themeButton.setOnClickListener(this);
        musicButton = (ImageButton) findViewById(R.id.select_muisc_btn);
        musicButton.setOnClickListener(this);
        albumButton = (ImageButton) findViewById(R.id.select_album_btn);
        albumButton.setOnClickListener(this);
        recordButton = (ImageButton) findViewById(R.id.select_record_btn);
        recordButton.setOnClickListener(this);
        SharedPreferences settings = getSharedPreferences(PREF_NAME_DATA, MODE_PRIVATE);
        String first = settings.getString(PREF_ALBUM_LIST_FIRST, "");
        // The first-run guide overlay stays visible and the screen stays locked to sensor portrait
        // until the overlay click stores "false" and restores user orientation.
        if (!first.equalsIgnoreCase("false")) {
            View firstGuideView = findViewById(R.id.first_guide_view);
            firstGuideView.setVisibility(View.VISIBLE);
            firstGuideView.setOnClickListener(this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        firstSelectLayout = (LinearLayout) findViewById(R.id.first_select_layout);
        // Mode MUSIC_NULL forces muted on whatever the stored mute flag says.
        if (musicMode == MUSIC_NULL) {
            muted = true;
        }
        // With no album yet, the first-select layout takes clicks and opens the album picker.
        if (TextUtils.isEmpty(albumId)) {
            firstSelectLayout.setVisibility(View.VISIBLE);
            controlsLayout.setVisibility(View.GONE);
            firstSelectLayout.setOnClickListener(this);
        }

        setupSlideshow();
    }

    /**
     * Decodes a raw resource as RGB_565, 2 bytes per pixel instead of 4 for ARGB_8888, which
     * halves memory and drops alpha. The stream is closed in finally even when decoding throws,
     * and a close failure is only logged. BitmapFactory returns null for data it cannot decode.
     */
    public static Bitmap decodeRawBitmap(Context context, int resourceId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // get  pic  Stream
        InputStream is = context.getResources().openRawResource(resourceId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Index 0, 1 or 2 from DataPaths.getBackgroundIndex selects bg0, bg1 or bg2.
     */
    final void loadBackground() {
        int backgroundResId = 0;
        switch (DataPaths.getBackgroundIndex(1)) {
            case 0:
                backgroundResId = R.drawable.bg0;
                break;
            case 1:
                backgroundResId = R.drawable.bg1;
                break;
            case 2:
                backgroundResId = R.drawable.bg2;
                break;
            default:
                break;
        }
        // The previous bitmap is recycled and the reference cleared before decoding the next, so
        // backgrounds do not pile up across timer ticks.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        backgroundBitmap = decodeRawBitmap(MainActivity.this, backgroundResId);
        ImageView bg = (ImageView) findViewById(R.id.default_bg_image);
        bg.setImageBitmap(backgroundBitmap);
    }

    SlideshowView slideshowView;
    private void setupSlideshow() {
        controlsLayout.setVisibility(View.VISIBLE);
        // Full-screen mode is skipped on builds whose fingerprint contains a particular maker
        // string.
        if (!Build.FINGERPRINT.contains("Meizu")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ActionBar action = getActionBar();
        action.show();


        // slideshowView wraps the content area and is asked to hide the navigation bar. Its
        // visibility listener below restarts the auto-hide each time it becomes visible.
        slideshowView = SlideshowView.getInstance(this, fullscreenContent, SlideshowView.FLAG_HIDE_NAVIGATION);
        slideshowView.setup();
        slideshowView.setOnVisibilityChangeListener(new SlideshowView.OnVisibilityChangeListener() {
            @Override
            public void onVisibilityChange(boolean visible) {
                if (visible) {
                    delayedHide(AUTO_HIDE_DELAY_MILLIS);
                }
            }
        });

        // Tapping the content brings the overlay back and restarts the auto-hide countdown.
        fullscreenContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideshowView.show();
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            }
        });
        // Shown at start; through the visibility listener this also schedules the first auto-hide.
        slideshowView.show();
    }

    final void startPlayback() {
        SharedPreferences settings = getSharedPreferences(PREF_NAME_DATA, MODE_PRIVATE);
        // musicMode is reread from the stored value on every start, replacing whatever is in
        // memory.
        musicMode = settings.getInt(PREF_DEFAULT_MUSIC, MUSIC_DEFAULT);
        if (!TextUtils.isEmpty(albumName)) {
            titleView.setText(albumName);
        }
        if (imageData == null) {
            imageData = ImageDataLoader.create(MainActivity.this, playbackHandler, albumId);
        }
        ArrayList<String> files = imageData.getImages();

        if (files != null && !files.isEmpty()) {
            // The renderer gets its own copy of the list, so later refreshes of the loader's list
            // do not change it.
            ArrayList<String> images = new ArrayList<String>(files);

            albumButton.setEnabled(true);

            playButton.setEnabled(true);
            // The old renderer is removed and the idle background timer stopped while a renderer
            // fills the screen.
            removeRenderFragment();
            if (slideTimer != null) {
                slideTimer.cancel();
                slideTimer = null;
            }

            RenderStyle style = renderStyle;
            // Random resolves to a concrete style drawn from ordinals 1 to length-1, skipping
            // ordinal 0. With five styles, nextInt(4) + 1 gives 1 to 4. The seed is the current
            // time.
            if (style == RenderStyle.RENDER_STYLE_RAND) {
                Random rand = new Random(System.currentTimeMillis());
                RenderStyle[] styles = RenderStyle.values();
                style = styles[rand.nextInt(styles.length - 1) + 1];
            }

            // The 3D and glass styles come from SlideRendererFactory as type 0 or 1, with the
            // album name. Every other style comes from RenderCreator using the style's own type.
            if (style == RenderStyle.RENDER_STYLE_KU3D || style == RenderStyle.RENDER_STYLE_GLASS) {
                int type = style == RenderStyle.RENDER_STYLE_KU3D ? 0
                        : 1;
                renderFragment = SlideRendererFactory.create(type, images,
                        albumName);
            } else {
                renderFragment = RenderCreator.create(style.getType(), images);
            }
            // commitAllowingStateLoss lets this run from the loader's handler even after the
            // activity state was saved, instead of throwing.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fullscreen_content, renderFragment.getFragment(), "render")
                    .commitAllowingStateLoss();
            // Music plays only if playState is playing; a call made in another state does nothing.
            updateMusic(true);
            needsRender = false;
        } else {
            // With no images, the screen returns to init, a toast is shown and the play button
            // stays disabled until onResume enables it again.
            Log.d(TAG, "No Image to Play!");
            updatePlayButton(MainActivity.STATUS_INIT);
            Toast.makeText(this, R.string.no_images_play, Toast.LENGTH_SHORT)
                    .show();

            playButton.setEnabled(false);
        }
    }

    private void updatePlayButton(int status) {
        // The only place playState changes after construction, so the icon and the state cannot
        // drift apart. Playing shows the pause icon; init and pause show the play icon.
        playState = status;
        switch (status) {
            case STATUS_PLAYING:
                playButton.setImageResource(R.drawable.slide_pause_btn);
                break;
            case STATUS_INIT:
            case STATUS_PAUSE:
                playButton.setImageResource(R.drawable.slide_play_btn);
                break;
        }
    }


    private void showLoadingDialog() {
        // A new non-cancelable spinner is made on every call. The playbackHandler message is what
        // closes the one held in loadingDialog.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(
                getResources().getString(R.string.loadimg_txt));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Log.d(TAG, "onResume Invoke!");
        // Undoes onPause's disabling of the controls.
        musicButton.setEnabled(true);
        themeButton.setEnabled(true);
        recordButton.setEnabled(true);
        playButton.setEnabled(true);
        albumButton.setEnabled(true);
        aboutButton.setEnabled(true);
        wakeLock.acquire();
        boolean imageEmpty = false;
        // On later resumes the list is refreshed, since files may have changed while away.
        // imageEmpty is true only for a non-null empty list.
        if (!firstResume) {
            imageData.refresh();
            List<String> images = imageData.getImages();
            imageEmpty = images != null && images.isEmpty();
        }

        // The album is still usable if AlbumStore knows it or it is one of the two built-in ids,
        // and the refreshed list is not empty.
        if ((AlbumStore.exists(this, albumId) || "All".equals(albumId) || ImageManager.PHOTOS_ALBUM_ID.equals(albumId))
                && !imageEmpty) {
            try {
                // Only a session left playing is resumed. A player that has stopped is started
                // again through updateMusic rather than unpaused.
                if (STATUS_PLAYING == playState) {
                    if (renderFragment != null) {
                        renderFragment.resume();
                    }
                    if (musicPlayer != null && !musicPlayer.isStopped()) {
                        musicPlayer.setPaused(false);
                    } else {
                        updateMusic(true);
                    }
                }
                if (musicPlayer != null) {
                    musicPlayer.onActivityResume();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (firstResume) {
                firstResume = false;
                // A one-time pop-in of the bottom buttons, each staggered 80 ms after the previous
                // one.
                animateView(playButton, 0);
                animateView(albumButton, 1);
                animateView(themeButton, 2);
                animateView(musicButton, 3);
                animateView(recordButton, 4);
            }

            scheduleAutoHide();
        } else {
            updatePlayButton(STATUS_INIT);
            removeRenderFragment();
            slideTimerStarted = false;
            titleView.setText(R.string.app_name);
            albumId = null;
            reloadDefaultAlbum();
        }
        // Because the branch above clears slideTimerStarted, a lost album also restarts the idle
        // background timer here.
        if (slideTimerStarted == false && fromOutside == false) { //first resume will start slide show timer
            slideTimerStarted = true;
            startSlideTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Log.d(TAG, "onPause Invoke!");
        // Controls are disabled while in the background, and the wake lock taken in onResume is
        // released.
        musicButton.setEnabled(false);
        themeButton.setEnabled(false);
        recordButton.setEnabled(false);
        playButton.setEnabled(false);
        albumButton.setEnabled(false);
        aboutButton.setEnabled(false);
        wakeLock.release();
        // playState stays playing during the pause, which is what lets onResume know to resume the
        // renderer and music.
        if (STATUS_PLAYING == playState) {
            if (renderFragment != null) {
                renderFragment.pause();
            }
            if (musicPlayer != null) {
                musicPlayer.setPaused(true);
            }
        }
        if (musicPlayer != null) {
            musicPlayer.onActivityPause();
        }

        // A hide pending from before the pause is dropped; onResume schedules a fresh one.
        hideHandler.removeCallbacks(hideRunnable);
    }

    @Override
    public void onBackPressed() {
        // When launched from the list, Back starts a new task with the album list instead of
        // returning, clearing the current task and passing back_exit.
        if (fromList) {
            Intent toListScreen = new Intent(this, AlbumActivity.class);
            toListScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            toListScreen.putExtra("back_exit", true);
            startActivity(toListScreen);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy Invoke!");
        // releasePlayer also resets playState to init.
        releasePlayer();
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        ClickGuard.cancel();
        ClickGuard.clear();
        if (fromOutside) {
            // Albums brought in from outside are temporary and are removed from AlbumStore when
            // this screen is destroyed.
            AlbumStore.removeAlbum(this, albumId);
        }
    }

    /**
     * Safe to call with no renderer attached; afterwards renderFragment is always null.
     */
    private void removeRenderFragment() {
        if (renderFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(renderFragment.getFragment())
                    .commitAllowingStateLoss();

            renderFragment = null;
        }
    }

    /**
     * Does nothing unless playing. isResume false stops the player. MUSIC_NULL plays nothing. The
     * default mode, or a missing musicUri, plays the MusicSettings default track, so custom mode
     * with a null URI also gets the default.
     */
    private void updateMusic(boolean isResume) {
        if (playState == STATUS_PLAYING) {
            if (!isResume) {
                if (musicPlayer != null) {
                    musicPlayer.stop();
                }
                return;
            }
            if (musicMode == MUSIC_NULL) {
                return;
            }

            if (musicPlayer == null) {
                musicPlayer = MusicPlayer.getInstance(this);
            }

            try {
                if (musicMode == MUSIC_DEFAULT || musicUri == null) {
                    musicPlayer.play(MusicSettings.getInstance().getDefaultMusic());
                } else {
                    musicPlayer.play(musicUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops the player reference so a later updateMusic or switchPlayState fetches a new instance.
     */
    private void releasePlayer() {
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        updatePlayButton(STATUS_INIT);
    }

    private void switchPlayState(int newState) {
        updatePlayButton(newState);
        // Pausing touches music only when a renderer exists; with no renderer, the icon changes
        // and nothing else does.
        if (newState == STATUS_PAUSE) {
            if (renderFragment != null) {
                renderFragment.pause();
                if (musicPlayer != null) {
                    musicPlayer.setPaused(true);
                }
            }
        } else if (newState == STATUS_PLAYING) {
            // updatePlayButton above has already set the state to playing. If the list is still
            // loading, the spinner is shown and the loader's message starts playback when it
            // arrives.
            if (renderFragment == null) {
                if (imageData == null) {
                    imageData = ImageDataLoader.create(MainActivity.this, playbackHandler, albumId);
                }
                List<String> files = imageData.getImages();
                if (files != null && files.size() > 0) {
                    startPlayback();
                } else {
                    showLoadingDialog();
                }
            } else {
                // A theme picked while not playing is applied now by rebuilding the renderer.
                if (needsRender) {
                    startPlayback();
                    needsRender = false;
                } else {
                    renderFragment.resume();
                }
            }

            if (musicPlayer == null) {
                updateMusic(true);
            } else {
                // A music choice made while paused is applied now: default clears musicUri and
                // plays, none stops, and custom plays the chosen URI.
                if (pendingMusicSwitch) {
                    if (musicMode == MUSIC_DEFAULT) {
                        musicUri = null;
                        updateMusic(true);
                    } else if (musicMode == MUSIC_NULL) {
                        updateMusic(false);
                    } else {
                        updateMusic(true);
                    }
                    pendingMusicSwitch = false;
                } else {
                    musicPlayer.setPaused(false);
                }
            }
            slideshowView.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // ClickGuard drops rapid repeat clicks before any branch runs.
        if (ClickGuard.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.play_btn:
                // With no album chosen, play opens the album picker instead of toggling.
                if (TextUtils.isEmpty(albumId)) {
                    openAlbumPicker();
                    return;
                }
                if (playState == STATUS_PLAYING) {
                    switchPlayState(STATUS_PAUSE);
                } else {
                    switchPlayState(STATUS_PLAYING);
                }
                break;
            case R.id.select_theme_btn:
                openMenuDialog(MainActivity.THEME_PICKER);
                break;
            case R.id.select_muisc_btn:
                openMenuDialog(MainActivity.MUSIC_MENU_PICKER);
                break;
            case R.id.select_album_btn:
                openAlbumPicker();
                break;
            case R.id.select_record_btn:
                recordVideo();
                // The button stays disabled until the delayed MSG_ENABLE_RECORD arrives 1.5 s
                // later, which blocks a second recording start.
                recordButton.setEnabled(false);
                playbackHandler.sendEmptyMessageDelayed(MSG_ENABLE_RECORD, WAIT_CLIENTS_TIME);
                break;
            case R.id.first_select_layout:
                openAlbumPicker();
                break;
            case R.id.first_guide_view:
                // Dismissing the first-run overlay stores "false" so initViews never shows it
                // again, and lifts the portrait lock.
                SharedPreferences settings = getSharedPreferences(PREF_NAME_DATA, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(PREF_ALBUM_LIST_FIRST, "false");
                editor.commit();
                View view = findViewById(R.id.first_guide_view);
                view.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                break;
            case R.id.action_btn_mute:
                // The mute button does nothing until a player exists. Toggling sets musicMode,
                // default when unmuting and none when muting, and saves it so later startPlayback
                // calls keep it.
                if (musicPlayer != null) {
                    if (muted) {
                        Analytics.onEvent(this, "cp_click_mute_close");
                        muted = false;
                        musicMode = MUSIC_DEFAULT;
                        updateMusic(true);
                    } else {
                        Analytics.onEvent(this, "cp_click_mute_open");
                        muted = true;
                        musicMode = MUSIC_NULL;
                        musicUri = null;
                        updateMusic(false);
                    }

                    SharedPreferences settings1 = getSharedPreferences(PREF_NAME_DATA, MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = settings1.edit();
                    editor1.putInt(PREF_DEFAULT_MUSIC, musicMode);
                    editor1.commit();
                }
                break;
            case R.id.action_btn_about:
                Analytics.onEvent(this, "cp_click_popup_menu");
                // CLEAR_TOP reuses a settings screen already in the back stack instead of stacking
                // another.
                Intent settingsIntent = new Intent(this, SettingActivity.class);
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(settingsIntent);
                break;
        }
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private void openFileManager() {
        // list_type 1 asks the file manager for music; its result comes back under MUSIC_PICKER
        // with the path in "file".
        Intent intent = new Intent(this, FileManager.class);
        intent.putExtra("list_type", 1);
        startActivityForResult(intent, MainActivity.MUSIC_PICKER);
    }

    private void openAlbumPicker() {
        Analytics.onEvent(this, "cp_click_sel_dir");
        // Started without a request code, so no result returns here. CLEAR_TOP reuses an album
        // screen already in the back stack.
        Intent intent = new Intent(this, AlbumActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * dialog_type 0 is theme, 1 is music and 2 is the general menu. The result comes back with the
     * same code passed as "who".
     */
    private void openMenuDialog(int who) {
        Intent menuIntent = new Intent(this, MenuDialog.class);
        menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (who == MainActivity.THEME_PICKER) {
            Analytics.onEvent(this, "cp_click_sel_style");
            menuIntent.putExtra("dialog_type", 0);
        } else if (who == MainActivity.MUSIC_MENU_PICKER) {
            Analytics.onEvent(this, "cp_click_sel_music");
            menuIntent.putExtra("dialog_type", 1);
        } else {
            Analytics.onEvent(this, "cp_click_popup_menu");
            menuIntent.putExtra("dialog_type", 2);
        }
        startActivityForResult(menuIntent, who);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == MainActivity.MUSIC_PICKER && data != null) {
                Bundle mBundle = data.getExtras();
                if (mBundle != null) {
                    muted = false;
                    musicUri = mBundle.getString("file");
                    // A song picked while paused is deferred to the next switch to playing.
                    // Otherwise it plays now if playing; in init, updateMusic ignores it.
                    if (playState == STATUS_PAUSE) {
                        pendingMusicSwitch = true;
                    } else {
                        updateMusic(true);
                    }
                }
            }

            if (requestCode == MainActivity.ALBUM_PICKER && data != null) {
                Bundle mBundle = data.getExtras();
                if (mBundle != null) {
                    String name = mBundle.getString("name");
                    if (!TextUtils.isEmpty(name)) {
                        titleView.setText(name);
                    }
                    albumId = mBundle.getString("file");//文件夹路径
                    // The title may already show the new name, but an empty id stops here before
                    // any state changes.
                    if (TextUtils.isEmpty(albumId)) {
                        return;
                    }
                    // Setting playing before the load means the loader's finished message starts
                    // playback of the new album.
                    updatePlayButton(STATUS_PLAYING);

                    imageData.setAlbum(albumId);

                    playButton.setEnabled(true);

                    firstSelectLayout.setVisibility(View.GONE);
                    showLoadingDialog();
                    slideshowView.hide();
                }
            }

            if (requestCode == MainActivity.THEME_PICKER) {
                if (data != null) {
                    Bundle mBundle = data.getExtras();
                    if (mBundle != null) {
                        // "data" is a RenderStyle ordinal. The renderer is rebuilt at once only
                        // when already playing with the first-select layout hidden; otherwise the
                        // change waits for needsRender.
                        renderStyle = RenderStyle.values()[mBundle
                                .getInt("data")];
                    }
                }
                if (!firstSelectLayout.isShown() && STATUS_PLAYING == playState) {
                    startPlayback();
                } else {
                    needsRender = true;
                }
            }

            if (requestCode == MainActivity.MUSIC_MENU_PICKER) {
                if (data != null) {
                    Bundle mBundle = data.getExtras();
                    if (mBundle != null) {
                        musicMode = mBundle.getInt("data");
                    }
                }
                // Custom mode chains straight into the file manager, and the song is applied when
                // that result arrives. Default and none apply now unless paused, in which case
                // they are deferred through pendingMusicSwitch.
                if (musicMode == MUSIC_CUSTOM) {
                    openFileManager();
                } else if (musicMode == MUSIC_DEFAULT) {
                    if (playState == STATUS_PAUSE) {
                        pendingMusicSwitch = true;
                    } else {
                        muted = false;
                        musicUri = null;
                        updateMusic(true);
                    }
                } else {
                    if (playState == STATUS_PAUSE) {
                        pendingMusicSwitch = true;
                    } else {
                        muted = true;
                        updateMusic(false);
                    }

                }
            }

            if (requestCode == MENU_DIALOG_PICKER && data != null) {
                Bundle mBundle = data.getExtras();
                if (mBundle != null) {
                    // General-menu items 0 to 4, 7 and 8 map to the actions below; other values
                    // are ignored. Item 4 needs a chosen album.
                    switch (mBundle.getInt("data")) {
                        case 0:
                            openAlbumPicker();
                            break;
                        case 1:
                            openMenuDialog(MainActivity.THEME_PICKER);
                            break;
                        case 2:
                            openMenuDialog(MainActivity.MUSIC_MENU_PICKER);
                            break;
                        case 3:
                            Analytics.onEvent(this, "cp_click_sel_about");
                            startActivity(new Intent(this, AboutActivity.class));
                            break;
                        case 4:
                            if (!TextUtils.isEmpty(albumId)) {
                                Intent contactIntent = new Intent(this, AddContactsActivity.class);
                                contactIntent.putExtra("name", titleView.getText());
                                contactIntent.putExtra("id", albumId);
                                startActivity(contactIntent);
                            }
                            break;
                        case 7:
                            recordVideo();
                            break;
                        case 8:
                            Intent videoIntent = new Intent(this, VideoGridActivity.class);
                            videoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(videoIntent);
                            break;
                    }
                }
            }
        }
    }

    private void recordVideo() {
        Analytics.onEvent(this, "record_video");
        // Refreshes first so files deleted since loading are not sent to the recorder.
        imageData.refresh();
        ArrayList<String> files = imageData.getImages();

        if (!TextUtils.isEmpty(albumId) && files != null && !files.isEmpty()) {
            // The track follows musicMode: default track, the custom URI, or null for none.
            String music = null;
            if (musicMode == MUSIC_DEFAULT) {
                music = MusicSettings.getInstance().getDefaultMusic();
            } else if (musicMode == MUSIC_CUSTOM) {
                music = musicUri;
            }
            RecordDialog.startRecord(this, files, albumId,
                    albumName, renderStyle, music);
        } else {
            Log.d(TAG, "No Image to Record!");
            // With no album or no images, the screen returns to init and shows a toast.
            updatePlayButton(STATUS_INIT);
            Toast.makeText(this, R.string.no_images_record, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the bottom bar height, the button margins and the action bar margins from
        // dimension resources, which can differ per configuration, because the existing views keep
        // the sizes they had when inflated.
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams params;
        ViewGroup.LayoutParams barParams = controlsLayout.getLayoutParams();
        barParams.height = getResources().getDimensionPixelSize(R.dimen.main_bottom_bar_height);
        controlsLayout.setLayoutParams(barParams);
        params = (RelativeLayout.LayoutParams) albumButton.getLayoutParams();
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.main_bottom_left_margin);
        albumButton.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) recordButton.getLayoutParams();
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.main_bottom_right_margin);
        recordButton.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) themeButton.getLayoutParams();
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.main_bottom_space_margin);
        themeButton.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) musicButton.getLayoutParams();
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.main_bottom_space_margin);
        musicButton.setLayoutParams(params);

        RelativeLayout.LayoutParams barTitleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        barTitleParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.action_bar_margin_left);
        titleView.setLayoutParams(barTitleParams);

        RelativeLayout.LayoutParams barBtnParams = (RelativeLayout.LayoutParams) aboutButton.getLayoutParams();
        barBtnParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.action_bar_margin_right);
        aboutButton.setLayoutParams(barBtnParams);
    }

    private void animateView(View target, int pos) {
        // Alpha is zeroed first so the view stays invisible during its start delay.
        target.setAlpha(0.0F);
        // Scale keyframes: 0.7 at start, 1.0 at 30%, rising to 1.25 at 75%, then settling to 1.0,
        // which gives an overshoot pop. Alpha runs from 0 to 1 over the same 800 ms.
        Keyframe frame1 = Keyframe.ofFloat(0.0f, 0.7f);
        Keyframe frame2 = Keyframe.ofFloat(0.3f, 1.0f);
        Keyframe frame3 = Keyframe.ofFloat(0.45f, 1.15f);
        Keyframe frame4 = Keyframe.ofFloat(0.65f, 1.2f);
        Keyframe frame5 = Keyframe.ofFloat(0.75f, 1.25f);
        Keyframe frame6 = Keyframe.ofFloat(1.0f, 1.0f);
        PropertyValuesHolder pvhx = PropertyValuesHolder.ofKeyframe("scaleX", frame1, frame2, frame3, frame4, frame5, frame6);
        PropertyValuesHolder pvhy = PropertyValuesHolder.ofKeyframe("scaleY", frame1, frame2, frame3, frame4, frame5, frame6);
        PropertyValuesHolder pvha = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0.0f, 0.0f),
                Keyframe.ofFloat(0.25f, 0.3f),
                Keyframe.ofFloat(0.5f, 0.7f),
                Keyframe.ofFloat(0.75f, 0.9f),
                Keyframe.ofFloat(1.0f, 1.0f));

        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(target, pvha, pvhx, pvhy);
        anim.setDuration(800);
        // Position times 80 ms staggers the buttons; position 4 starts at 320 ms and finishes at
        // 1120 ms.
        anim.setStartDelay(pos * 80);
        anim.start();
    }
}
