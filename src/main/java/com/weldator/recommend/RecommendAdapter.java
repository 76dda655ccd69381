/*
 * Fills a list of recommended apps and drives their install state. getView reads each row's map
 * ("package_name", "name", "img_url" and the keys in fromKeys), loads the icon on a background
 * pool, and labels the action button as open, install or downloading. The label comes from
 * isAppInstalled and checkDownloadStatus, which combines a file check in downloadDir with a
 * DownloadManager query by title. Clicks go to RecommendClickListener, which calls back into
 * startDownload, launchApp and the checks here. setContext must be called before the list is
 * drawn, since the constructor does not set context and every system lookup goes through it.
 */
package com.weldator.recommend;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Magic.Photo.Frame.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecommendAdapter extends BaseAdapter{

    /**
     * Overwritten by every getView call, so after a pass they hold the values of the last row
     * drawn, not of the row a click came from.
     */
    public String packageName = null,appName = null;
    private LayoutInflater inflater;
    private int layoutId;
    private String[] fromKeys;
    private int[] toIds;
    /**
     * Package-visible so the click listener can read the same row maps by position.
     */
    List<HashMap<String, Object>> data;
    public Handler handler;
    private DownloadManager downloadManager;
    public Context context = null;
    public Button button;
    /**
     * Static, so icon loads from every adapter instance share one pool that grows with demand and
     * reuses idle threads.
     */
    private static ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Serves as the place where finished APKs are looked for, and through its last path segment
     * only, as the public folder name DownloadManager writes into.
     */
    File downloadDir;

    public RecommendAdapter(Context context, List<HashMap<String, Object>> data,
                            int layoutId, String[] fromKeys, int[] toIds, File downloadDir, Handler handler) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.layoutId = layoutId;
        this.fromKeys = fromKeys;
        this.toIds = toIds;
        this.downloadDir = downloadDir;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so every view,
        // listener and icon load is set up afresh each time.
        View v = inflater.inflate(layoutId, null);

        packageName = (String) data.get(position).get("package_name");
        boolean isAppInstalled = isAppInstalled(packageName);
        appName = (String) data.get(position).get("name");
        // The display name plus ".apk" is both the file looked for in downloadDir and the download
        // title that isDownloading matches.
        String apkName = appName+".apk";

        /** 检查下载状态 **/
        int downloadStatus = checkDownloadStatus(downloadDir,apkName);

        String imgUrl = (String) data.get(position).get("img_url");

        // fromKeys and toIds are paired by index, so toIds must be at least as long as fromKeys.
        // An id absent from the layout gives null, which fails every instanceof test and is
        // skipped.
        for (int i = 0; i < fromKeys.length; i++) {

            if( v.findViewById(toIds[i]) instanceof ImageView){

                ImageView imageView = (ImageView)v.findViewById(toIds[i]);

                // Image views ignore their paired key and always show the row's img_url.
                loadImageAsync(imageView,imgUrl);
                Log.d("CPF","img...asyncloadImage");

            } else if(v.findViewById(toIds[i]) instanceof Button){

                // The Button test must come before the TextView test, because Button extends
                // TextView and would otherwise only have its text set.
                Button downBtn =(Button)v.findViewById(toIds[i]);
                TextView textView =(TextView)v.findViewById(R.id.recommend_down_textview);

                // Installed apps get the open background and label whatever the download state.
                // Otherwise status 17 shows install and 18 shows downloading, while 19 keeps the
                // layout's own text.
                if(isAppInstalled){
                    downBtn.setBackgroundResource(R.drawable.recommend_open);
                    textView.setText("打开");
                } else {

                    if( downloadStatus == 17){
                        textView.setText("安装");
                    }else if(downloadStatus== 18){
                        textView.setText("下载中");
                    }

                    Log.d("CPF","isAppInstalled is false");
                }

                // The value under the button's key is passed as the download URL, together with
                // the state computed above, so the listener acts on the state as it was at this
                // draw.
                bindButton(isAppInstalled,downloadStatus,position,v,v.findViewById(toIds[i]),(String) data.get(position).get(fromKeys[i]));

            } else if(  v.findViewById(toIds[i]) instanceof TextView){

                ((TextView)v.findViewById(toIds[i])).setText((String) data.get(position).get(fromKeys[i]));

            }

        }

        return v;
    }

    public void setContext(Context context){
        this.context = context;
    }

    /** 绑定事件实现下载 **/
    public void bindButton(Boolean isAppInstalled, int downloadStatus,
                           int pos, View v, View btn ,String url){

        button = (Button)btn;
        // A new listener per draw replaces any earlier one, and the button field keeps only the
        // most recently bound button.
        button.setOnClickListener(new RecommendClickListener(this,isAppInstalled,pos,downloadStatus,v,url));

    }

    /**
     * Queues the APK with the system DownloadManager over Wi-Fi or mobile data and shows it in the
     * notification bar and the downloads UI. The title is the appName argument, which the click
     * listener passes as the ".apk" name, so isDownloading can later find the entry by that title.
     */
    public void startDownload(String appName,String url) {

        downloadManager= (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        request.setTitle(appName);
        // Only downloadDir's last name is used, as a folder at the root of public external
        // storage. checkDownloadStatus looks in downloadDir itself, so the two meet only when
        // downloadDir is that same public folder.
        request.setDestinationInExternalPublicDir(downloadDir.getName(), appName);
        downloadManager.enqueue(request);
        Toast.makeText(context, "开始下载,请在系统状态栏查看..", Toast.LENGTH_SHORT).show();
    }

    /* 判断App是否安装在手机上 */
    public boolean isAppInstalled(String packageName) {

        PackageManager packageManager =  context.getPackageManager();

        // Any failure of the lookup, such as an unknown package, counts as not installed.
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /** 检测文件是否下载成功,检测下载管理器是否还在下载该文件
     *  18 正在下载
     *  17 下载完毕
     *  19 未下载
     * **/
    public int checkDownloadStatus(File dir,String fileName){

        int result = 19;

        // The file alone cannot tell a finished download from one still being written, so an
        // existing file is also checked against the active downloads. A file that is present and
        // still queued gives 18, a file that is present and not queued gives 17, and an absent
        // file gives 19.
        if(dir.exists() && new File(dir, fileName).exists()) {

            if(isDownloading(fileName)){
                result = 18;
            } else {
                result = 17;
            }

        }else{
            result = 19;
        }

        return result;

    }

    /** 启动App **/
    public void launchApp(Context context,String packageName){
        Intent intent = new Intent();
        // A null package name does nothing.
        if (packageName!=null){
            PackageManager packageManager = context.getPackageManager();
            try {
                intent = packageManager.getLaunchIntentForPackage(packageName);
            } catch (Exception e) {
                Log.i ("weldator_recommend",e.toString());
            }
            // getLaunchIntentForPackage gives null for a package without a launcher activity, and
            // then no activity is started.
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    /* Apk图标异步加载 */
    private void loadImageAsync(ImageView imageView,String url) {

        DownloadTask downloadTask = new  DownloadTask(this,imageView);

        // From Honeycomb on, plain execute runs tasks one after another, so the shared pool is
        // used to let the icons of several rows load at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            Log.d("CPF","img...executeOnExecutor");
            downloadTask.executeOnExecutor(threadPool, url);

        } else {

            Log.d("CPF","img...execute");
            downloadTask.execute(url);

        }
    }

    /* 下载图标到本地 */
    public Uri downloadImage(String urlPath, File saveDir) throws IOException {

        Uri uri = null;

        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        // The cache name is the URL's last path segment, so a URL ending in "/icons/a.png" gives
        // "a.png", and a URL without "/" uses the whole string. Icons with the same last segment
        // share one cached file.
        String fileName =  urlPath.substring(urlPath.lastIndexOf("/") + 1);

        File file = new File(saveDir, fileName);

        /** 当图片下载过来就有了直接使用 **/
        if (file.exists()) {
            Log.d("CPF","img...Uri.getfromfile");
            // A file already present is returned without any request, so a cached icon is never
            // refreshed.
            uri = Uri.fromFile(file);

        } else {

            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            // Any status other than 200 leaves uri null, so callers must handle a null result.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // The icon is written to a ".part" file and renamed once whole, so an interrupted
                // download is never taken for a cached icon. Streams and connection are closed
                // on an error too.
                File part = new File(saveDir, fileName + ".part");
                try (InputStream is = conn.getInputStream();
                        FileOutputStream fos = new FileOutputStream(part)) {

                    byte[] buf = new byte[1024];
                    int len = 0;

                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                } finally {
                    conn.disconnect();
                }
                // The rename makes the complete file visible under the cache name, and the uri is
                // built from that final name.
                part.renameTo(file);

                uri = Uri.fromFile(file);
                Log.d("CPF","img...Uri.getfromhttp");

            }
        }

        return uri;
    }

    /** 判断是否有足够的空间 **/
    public boolean isSdCardAvailable() {

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
        ) {

            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // At least 10 MB must be free, that is 10 * 1024 * 1024 = 10,485,760 bytes. With
            // 4096-byte blocks, 2,000 free blocks give 8,192,000 bytes, which fails. Unmounted
            // storage falls through to false.
            if (availCount * blockSize < (10 * 1024 * 1024)) {
                return false;
            } else {
                return true;
            }

        }

        return false;
    }

    /** 判断文件是否正在下载 **/
    public boolean isDownloading(String apkName){
        String title = "";
        try {
            downloadManager= (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            // Only pending, running and paused entries are listed, so finished or failed downloads
            // never count.
            query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                    | DownloadManager.STATUS_PAUSED);

            // The cursor is closed on a match and on an exception too.
            try (Cursor cur = downloadManager.query(query)) {
                while(cur.moveToNext()){
                    // The title column holds what startDownload set, so a match on the ".apk" name
                    // means that file is still in progress.
                    title = cur.getString(cur.getColumnIndex("title"));
                    Log.d("CPF", "running download "+title);
                    if(apkName.equals(title))
                    {
                        return true;
                    }
                }
            }

        }catch(Exception ex){
        }

        // Any exception from the query is swallowed and reported as not downloading.
        return false;
    }

    /** 判断网络是否连接 **/
    public boolean isNetworkAvailable(){
        ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which is reported as unavailable.
        return (info == null) ? false : info.isAvailable();
    }

}
