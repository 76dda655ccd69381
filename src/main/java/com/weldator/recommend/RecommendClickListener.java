/*
 * Handles a tap on one recommended app's button, using the install flag and download status
 * captured when the row was drawn. Installed apps are launched. Otherwise status 17 installs the
 * downloaded APK, 18 does nothing, and 19 starts a download after checking storage, running
 * downloads and the network. Rows are looked up again in adapter.data by position, so that list
 * must still match the drawn rows.
 */
package com.weldator.recommend;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Magic.Photo.Frame.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class RecommendClickListener implements View.OnClickListener {

    final RecommendAdapter adapter;
    final Boolean installed;
    final int position;
    final int status;
    final View itemView;
    final String url;

    RecommendClickListener(RecommendAdapter adapter,Boolean installed,int pos,int status,View view,String url){
        this.adapter = adapter;
        this.installed = installed;
        this.position = pos;
        this.status = status;
        this.itemView = view;
        this.url = url;
    }

    @Override
    public void onClick(View v) {

        if(!installed){

            // A row without a "name" does nothing on click.
            String appName = (String) adapter.data.get(position).get("name");

            if(appName != null){

                String apkName = appName+".apk";

                if( status== 17){

                    /** 文件下载成功,执行安装 **/
                    AppLauncher.installApk(adapter.context,apkName);

                } else if(status==18) {

                    /** 正在下载,不做处理 **/

                } else if(status==19){

                    // status is a snapshot, so the running-download check is repeated here to
                    // avoid queuing the same APK twice when the row has not been redrawn since.
                    if(adapter.isSdCardAvailable()){

                        if(! adapter.isDownloading(apkName)){

                            TextView textView =(TextView)itemView.findViewById(R.id.recommend_down_textview);

                            try{

                                if(adapter.isNetworkAvailable()){

                                    /** 文件未下载,执行下载 **/
                                    adapter.startDownload(apkName,url);

                                    /*  recommend_package_click*/
                                    HashMap<String,String> downloadMap = new HashMap<String,String>();
                                    // Reports the click with the app's display name, then changes
                                    // the row label at once without waiting for a redraw.
                                    downloadMap.put("recommend_package_click",appName);
                                    MobclickAgent.onEvent(adapter.context, "RecommendDownloadClick",downloadMap);
                                    textView.setText("下载中");

                                 }else{
                                    Toast.makeText(adapter.context, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
                                }

                            }catch(Exception ex){
                                // Errors from the network check, the download request or the event
                                // call are only printed.
                                ex.printStackTrace();
                            }

                        } else {
                            Toast.makeText(adapter.context, "正在下载中", Toast.LENGTH_SHORT).show();
                        }

                    }else {
                        Toast.makeText(adapter.context, "存储空间不足", Toast.LENGTH_LONG).show();
                    }

                }

            }

        } else {
            // The launch uses the package name read now from the row map.
            String packageName = (String) adapter.data.get(position).get("package_name");

            /** 执行安装后的结果，启动App **/
            adapter.launchApp(adapter.context,packageName);
        }

    }

}
