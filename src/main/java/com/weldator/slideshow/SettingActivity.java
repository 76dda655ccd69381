/*
 * Runs a settings screen that stores a record type and two limits, shows whether this app's own
 * live wallpaper is active, and opens help, about and TV-output screens. onCreate binds the views
 * and the shared preferences and restores the record type into three radio buttons and two
 * selectors. onResume loads the limit values, and onPause writes them back through DataPaths. A
 * static image held in pendingWallpaper can be rendered to a PNG in the external cache, with its
 * path kept in preferences so applyStaticWallpaper can set it again later. Results from the
 * wallpaper pickers resync the checkbox and either persist that image or drop the stored path.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;
import com.render.RenderStyle;
import com.weldator.slideshow.Data.DataPaths;
import com.weldator.slideshow.ui.DataSelector;
import com.weldator.slideshow.util.Analytics;
import com.weldator.slideshow.util.ClickGuard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SettingActivity
    extends Activity
    implements View.OnClickListener
{
    /**
     * Request codes checked in onActivityResult; both branches read the real wallpaper state
     * instead of trusting the result code.
     */
    static final int ACTIVITY_SELECT_WALLPAPER = 2;
    private static final String KEY_WALLPAPER_PATH = "last_static_wallpaper_path";
    private static final String LAST_STATIC_WALLPAPER_FILE_NAME = "last_static_wallpaper.png";
    /**
     * TV modes picked in showTvDialog; each one selects a different dialog text and button layout.
     */
    private static final int MIUI_TV = 1;
    private static final int NO_TV = 0;
    static final int REQUEST_CHOOSE_WALLPAPER = 1;
    private static final int WFD_TV = 2;
    /**
     * Static, so it stays true for the rest of the process once any instance has finished
     * onCreate.
     */
    private static boolean initialized;
    /**
     * Cleared only after persistPendingWallpaper has written it and stored its path; if that
     * fails, the drawable is kept.
     */
    Drawable pendingWallpaper;
    RadioButton fileSizeButton;
    DataSelector fileSizeSelector;
    ColorStateList disabledTextColor;
    ColorStateList enabledTextColor;
    /**
     * 0 means photo count, 1 file size and 2 music length, as mapped in onCreate; 1 holds only
     * until DataPaths is read.
     */
    int recordType = 1;
    private Handler handler = new Handler();
    private CheckBox liveWallpaperCheck;
    RadioButton musicLengthButton;
    RadioButton photoCountButton;
    /**
     * Assigned in onCreate from the "SlideShow_Data" file; every method that reads or writes it
     * must run after that.
     */
    SharedPreferences prefs;
    private RadioGroup recordGroup;
    DataSelector photoCountSelector;
    Dialog tvDialog;
    
    /**
     * The drawable must report a positive intrinsic width and height. Opaque drawables get RGB_565
     * at 2 bytes per pixel, others ARGB_8888 at 4, so a 1080x1920 opaque image takes 4,147,200
     * bytes instead of 8,294,400.
     */
    private static Bitmap drawableToBitmap(Drawable drawable)
    {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints only inside its bounds, so they are set to the full bitmap before
        // drawing.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    
    /**
     * Exact, case-sensitive match of one fixed vendor name against either the build brand or the
     * manufacturer.
     */
    private boolean isXiaomiDevice()
    {
        return "Xiaomi".equals(Build.BRAND) || "Xiaomi".equals(Build.MANUFACTURER);
    }
    
    /**
     * Returns true only when the image was encoded and its path committed; returns false at once
     * when nothing is pending.
     */
    private boolean persistPendingWallpaper()
    {
        boolean rc = false;
        if (pendingWallpaper != null)
        {
            Bitmap bitmap = drawableToBitmap(pendingWallpaper);
            if (bitmap != null)
            {
                String wallpaperPath = saveBitmapToCache(bitmap);
                if (wallpaperPath != null)
                {
                    rc = true;
                    // commit writes synchronously, so the stored path is on disk before the
                    // pending drawable is dropped.
                    prefs.edit().putString(KEY_WALLPAPER_PATH, wallpaperPath).commit();
                    pendingWallpaper = null;
                }
            }
        }
        return rc;
    }
    
    /**
     * Always writes to the same file name, so each save replaces the previous image. Returns the
     * absolute path, or null if opening or writing failed.
     */
    private String saveBitmapToCache(Bitmap bitmap)
    {
            File f = new File(getExternalCacheDir(), LAST_STATIC_WALLPAPER_FILE_NAME);
            String str = f.getAbsolutePath();
            if(f.exists())
            {
                    // Removes the old image first so an earlier file is not mistaken for the new
                    // one.
                    f.delete();
            }
            // The stream is closed when writing fails too.
            try (FileOutputStream fos = new FileOutputStream(f))
            {
                    // PNG is lossless, so the quality value 100 has no effect here.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
            }
            catch (FileNotFoundException e)
            {
                    e.printStackTrace();
                    // Null tells persistPendingWallpaper not to store a path to a file that may be
                    // incomplete.
                    str = null;
            } catch (IOException e) {
                    e.printStackTrace();
                    str = null;
            }
                return str;
    }
    private void openHelp()
    {
        Analytics.onEvent(this, "cp_click_sel_help");
        Intent intent = new Intent(this, HelpActivity.class);
        // CLEAR_TOP reuses an existing help screen in the task and finishes anything above it,
        // instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
    private void showTvDialog()
    {
        Analytics.onEvent(this, "cp_click_sel_ontv");
        int tvMode;
        // The vendor check comes before the wifi display probe, so those devices always get the
        // vendor message even when a display settings screen exists.
        if (isXiaomiDevice()) {
            tvMode = MIUI_TV;
        } else if (isWifiDisplayAvailable()) {
            tvMode = WFD_TV;
        } else {
            tvMode = NO_TV;
        }
        tvDialog = new Dialog(this, R.style.TransparentDialog);
        View dialogView = View.inflate(this, R.layout.miracast_alert, null);
        ((TextView)dialogView.findViewById(R.id.msg_txt)).setText(R.string.txt_miracast_title);
        TextView messageView = (TextView)dialogView.findViewById(R.id.long_msg_txt);
        messageView.setVisibility(View.VISIBLE);
        // Only the WFD mode keeps both buttons; the other two hide OK and relabel cancel so one
        // button dismisses the dialog.
        if (tvMode == WFD_TV)
        {
            messageView.setText(R.string.txt_miracast_msg);
            dialogView.findViewById(R.id.long_msg_txt_layout).setBackgroundResource(R.drawable.beijing_mid);
            dialogView.findViewById(R.id.strips_line).setVisibility(View.VISIBLE);
        }
        else if (tvMode == MIUI_TV)
        {
            dialogView.findViewById(R.id.ok_btn).setVisibility(View.GONE);
            ((Button)dialogView.findViewById(R.id.cancel_btn)).setText(android.R.string.ok);
            messageView.setText(R.string.txt_miracast_miui_msg);
        }
        else
        {
            dialogView.findViewById(R.id.ok_btn).setVisibility(View.GONE);
            ((Button)dialogView.findViewById(R.id.cancel_btn)).setText(android.R.string.ok);
            messageView.setText(R.string.txt_no_miracast_msg);
            messageView.setGravity(Gravity.CENTER);
        }
        // Both listeners are attached in every mode; a hidden OK button simply never receives
        // clicks.
        dialogView.findViewById(R.id.ok_btn).setOnClickListener(new TvDialogOkListener(this));
        dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new TvDialogCancelListener(this));
        tvDialog.setContentView(dialogView);
        // Touching outside dismisses the dialog; while it is showing, onClick ignores every button
        // on the screen.
        tvDialog.setCanceledOnTouchOutside(true);
        Window window = tvDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnim);
        tvDialog.show();
    }
    
    /**
     * Re-applies the saved static image. Returns false when no path is stored, when the file
     * cannot be opened, or when setting the wallpaper fails.
     */
    final boolean applyStaticWallpaper()
    {
        boolean rc = false;
        String wallpaperPath = prefs.getString(KEY_WALLPAPER_PATH, null);
        if (wallpaperPath != null)
        {
            FileInputStream wallpaperStream;
            try
            {
                // Opening happens outside the try-with-resources so a missing file is logged and
                // the method returns false instead of throwing.
                wallpaperStream = new FileInputStream(wallpaperPath);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                wallpaperStream = null;
            }
            if (wallpaperStream != null)
            {
                // The stream is closed when setting the wallpaper fails too.
                try (FileInputStream in = wallpaperStream)
                {
                    // rc becomes true only when setWallpaper returns without an IOException.
                    setWallpaper(in);
                    rc = true;
                }
                catch (IOException e2)
                {
                    e2.printStackTrace();
                }
            }
        }
        return rc;
    }
    
    private boolean isWifiDisplayAvailable()
    {
        // Looks for activities that handle the wifi display settings action; true if at least one
        // passes the checks below.
        Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean rc = false;
        if (list.size() > 0)
        {
            for (ResolveInfo resolveInfo : list)
            {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                // A usable settings screen needs no permission and keeps its task on launch; non-Google builds must also declare ui options
                if (activityInfo != null && activityInfo.permission == null && (activityInfo.flags & ActivityInfo.FLAG_CLEAR_TASK_ON_LAUNCH) == 0
                        && (Build.BRAND.equals("google") || activityInfo.uiOptions > 0))
                {
                    rc = true;
                }
            }
        }
        return rc;
    }
    
    /**
     * Runs from onPause, so the record type and both selector values are saved whenever the screen
     * leaves the foreground.
     */
    private void saveSettings()
    {
        DataPaths.setRecordType(this, recordType);
        DataPaths.setMaxPhotoCount(this, photoCountSelector.getValue());
        DataPaths.setMaxFileSize(this, fileSizeSelector.getValue());
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REQUEST_CHOOSE_WALLPAPER:
                // The system is queried directly because the user may leave the chooser without
                // changing anything.
                if (isLiveWallpaperActive())
                {
                    liveWallpaperCheck.setChecked(true);
                    // The static image is saved only when this app's live wallpaper ended up
                    // active.
                    if (pendingWallpaper != null)
                    {
                        persistPendingWallpaper();
                        pendingWallpaper = null;
                    }
                    // The stored preference is an ordinal index into RenderStyle; when nothing is
                    // stored, the glass style's ordinal is used.
                    RenderStyle renderStyle = RenderStyle.values()[prefs.getInt("pref_render_type", RenderStyle.RENDER_STYLE_GLASS.ordinal())];
                    Analytics.onEvent(this, "wallpaper_setup", "set " + renderStyle.name() + " as live wallpaper");
                    break;
                }
                liveWallpaperCheck.setChecked(false);
                break;
            case ACTIVITY_SELECT_WALLPAPER:
                if (isLiveWallpaperActive())
                {
                    liveWallpaperCheck.setChecked(true);
                    if (pendingWallpaper != null) {
                        persistPendingWallpaper();
                        pendingWallpaper = null;
                    }
                    break;
                }
                liveWallpaperCheck.setChecked(false);
                // Another wallpaper was chosen, so the saved static path is dropped and
                // applyStaticWallpaper will return false afterwards.
                prefs.edit().remove(KEY_WALLPAPER_PATH).commit();
                Analytics.onEvent(this, "wallpaper_cancel", "select other live wallpaper");
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // Short-circuit order means ClickGuard is not consulted while the TV dialog is open; fast
        // repeat clicks are ignored.
        if ((tvDialog == null || !tvDialog.isShowing()) && !ClickGuard.isFastClick())
        {
            switch (v.getId())
            {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_tv_setting:
                showTvDialog();
                break;
            case R.id.btn_help:
                openHelp();
                break;
            case R.id.btn_recommend:
                ActionDispatcher.dispatch(this, new RecommendListener(this));
                break;
            case R.id.btn_about:
            {
                Analytics.onEvent(this, "cp_click_sel_about");
                Intent intent = new Intent(this, AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }
            default:
                break;
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        // The same value is passed as flag and mask, so only that flag is set and the other window
        // flags stay as they are.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_tv_setting).setOnClickListener(this);
        findViewById(R.id.btn_help).setOnClickListener(this);
        findViewById(R.id.btn_about).setOnClickListener(this);
        findViewById(R.id.btn_recommend).setOnClickListener(this);
        liveWallpaperCheck = (CheckBox)findViewById(R.id.live_wallpaper_settings);
        prefs = getSharedPreferences("SlideShow_Data", MODE_PRIVATE);
        boolean isLiveWallpaper = isLiveWallpaperActive();
        // The checkbox state is set before its listener is attached, so this first setChecked does
        // not fire the listener.
        liveWallpaperCheck.setChecked(isLiveWallpaper);
        liveWallpaperCheck.setOnCheckedChangeListener(new WallpaperToggleListener(this));
        recordGroup = (RadioGroup)findViewById(R.id.radiogroup_record);
        photoCountButton = (RadioButton)findViewById(R.id.radio_record_photo_cnt);
        musicLengthButton = (RadioButton)findViewById(R.id.radio_record_music_len);
        fileSizeButton = (RadioButton)findViewById(R.id.radio_record_file_size);
        photoCountSelector = (DataSelector)findViewById(R.id.data_selector_cnt);
        fileSizeSelector = (DataSelector)findViewById(R.id.data_selector_size);
        // Limits for the two selectors: photo count 5 to 500 and file size 1 to 100. They are set
        // before onResume assigns the stored values.
        photoCountSelector.setRange(5, 500);
        fileSizeSelector.setRange(1, 100);
        recordType = DataPaths.getRecordType(this);
        disabledTextColor = getResources().getColorStateList(R.color.setting_disable_txt_color);
        enabledTextColor = getResources().getColorStateList(R.color.setting_enable_txt_color);
        // Each case checks one radio button, highlights its label and enables only the matching
        // selector; any other stored value leaves everything as the layout defines it.
        switch (recordType)
        {
        case 0: 
            photoCountButton.setChecked(true);
            photoCountButton.setTextColor(enabledTextColor);
            fileSizeButton.setTextColor(disabledTextColor);
            musicLengthButton.setTextColor(disabledTextColor);
            photoCountSelector.setEnable(true);
            fileSizeSelector.setEnable(false);
            break;
        case 1: 
            fileSizeButton.setChecked(true);
            fileSizeButton.setTextColor(enabledTextColor);
            musicLengthButton.setTextColor(disabledTextColor);
            photoCountButton.setTextColor(disabledTextColor);
            fileSizeSelector.setEnable(true);
            photoCountSelector.setEnable(false);
            break;
        // Music length has no selector of its own, so both selectors are disabled.
        case 2: 
            musicLengthButton.setChecked(true);
            musicLengthButton.setTextColor(enabledTextColor);
            fileSizeButton.setTextColor(disabledTextColor);
            photoCountButton.setTextColor(disabledTextColor);
            fileSizeSelector.setEnable(false);
            photoCountSelector.setEnable(false);
            break;
        default:
            break;
        }
        // Attached after the switch, so restoring the checked button does not trigger a change
        // callback.
        recordGroup.setOnCheckedChangeListener(new RecordTypeChangeListener(this));
        initialized = true;
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        Analytics.onPause(this);
        saveSettings();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        Analytics.onResume(this);
        // Reloaded on every resume, so values saved by onPause are shown again after returning to
        // the screen.
        photoCountSelector.setValue(DataPaths.getMaxPhotoCount(this));
        fileSizeSelector.setValue(DataPaths.getMaxFileSize(this));
    }
    
    /**
     * True only when a live wallpaper is set and it belongs to this app's package; a static
     * wallpaper has no WallpaperInfo and gives false.
     */
    final boolean isLiveWallpaperActive() {
        WallpaperInfo info = WallpaperManager.getInstance(this).getWallpaperInfo();
        if (info != null) {
            String wallpaperPkgName = info.getPackageName();
            return getPackageName().equals(wallpaperPkgName);
        }
        return false;
    }

}
