/*
 * Checks for a newer app version on a background thread and starts UpdateService on request.
 * checkVersion compares the latest Version serial from RequestUtil.getVersion with the installed
 * version code. It then tells the Handler either WHAT_UPDATE_CLIENT with the Version or
 * WHAT_QUERY_VERSION with an up-to-date text; update passes the URL and file name to
 * UpdateService.
 */
package com.lannoria.ptr.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lannoria.ptr.bean.Version;
import com.lannoria.ptr.common.AppManager;
import com.lannoria.ptr.config.PTR;
import com.lannoria.ptr.service.UpdateService;

public class UpdateUtil {

    // 检查APP最新版本
    public static void checkVersion(final Context context, final Handler handler){
        new Thread(new Runnable() {
            @Override
            public void run() {
                int currentVersion = AppManager.getAppVersionCode(context);
                Message infoMsg = RequestUtil.getVersion();
                // A failed or empty version query is reported the same way as being up to date,
                // with FLAG_SUCC, so the handler never receives an error here.
                if(infoMsg.what == PTR.WHAT_QUERY_VERSION && infoMsg.arg1 == PTR.FLAG_SUCC){
                    Version newVersion = (Version) infoMsg.obj;
                    if(newVersion != null){
                        // Only a strictly higher serial triggers an update, for example serial 7
                        // against installed 5; equal serials count as current, and a null Version
                        // sends no message.
                        if(newVersion.getSerial() > currentVersion){
                            CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_UPDATE_CLIENT, newVersion, handler);
                        } else {
                            CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_QUERY_VERSION,"已是最新版本！", handler);
                        }
                    }
                } else {
                    CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_QUERY_VERSION,"已是最新版本！", handler);
                }
            }
        }).start();
    }

    public static void update(final Context context, final String updateUrl, final String fileName){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, UpdateService.class);
                intent.putExtra("updateurl", updateUrl);
                intent.putExtra("fileName", fileName);
                // startService returns without waiting for the service's work, so this thread ends
                // right after handing over the two extras.
                context.startService(intent);
            }
        }).start();
    }

}
