/*
 * Started service that downloads a file through OkHttpUtil and reacts to its messages on the main
 * thread. A WHAT_FTP_DOWNLOADED message opens the package installer on the saved file, and a
 * failure message shows its text as a toast. Both of those cases stop the service. Binding is not
 * supported.
 */
package com.lannoria.ptr.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.lannoria.ptr.config.Configure;
import com.lannoria.ptr.config.PTR;
import com.lannoria.ptr.utils.CommonUtil;
import com.lannoria.ptr.utils.OkHttpUtil;

import java.io.File;

/**
 * 下载新版本安装包（extras: updateurl, fileName）到Configure.STORAGE_DOWNLOAD，下载完成后交给安装程序
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service runs only when it is started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // fileName is captured as a final local because the anonymous handler builds the installer
        // intent from it later, when the download message arrives.
        final String fileName = intent.getStringExtra("fileName");
        Configure.initDir();
        OkHttpUtil.downloadFile(intent.getStringExtra("updateurl"), Configure.STORAGE_DOWNLOAD,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // what is checked before arg1, so a download-finished message installs
                        // regardless of arg1. Messages that match neither test, such as progress,
                        // are ignored and leave the service running.
                        if (msg.what == PTR.WHAT_FTP_DOWNLOADED) {
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setDataAndType(Uri.fromFile(new File(Configure.STORAGE_DOWNLOAD, fileName)),
                                    "application/vnd.android.package-archive");
                            // NEW_TASK is required because the activity is started from a service,
                            // which has no task of its own.
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(install);
                            stopSelf();
                        } else if (msg.arg1 == PTR.FLAG_FAIL) {
                            CommonUtil.showMessage(UpdateService.this, msg.obj.toString());
                            stopSelf();
                        }
                    }
                });
        // With NOT_STICKY the system does not restart a killed service with a null intent, so
        // intent is never null here.
        return START_NOT_STICKY;
    }
}
