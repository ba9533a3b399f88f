/*
 * Reacts to broadcasts by checking the device's active network and, when there is none or it is
 * unavailable, showing an alert that must be answered. The alert offers one button that opens the
 * system wireless settings and one that only closes it. Nothing here filters on the intent's
 * action, so any broadcast routed to this receiver runs the check.
 */
package com.lannoria.ptr.common;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 广播接受类，用户接收网络连接的情况。（能及时更新用户是否 打开网络）
 */
public class IntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // 获取手机的连接服务管理器，这里是连接管理器类
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // This is null when no network is active, which the next check treats the same as an
        // unavailable one.
        NetworkInfo networkINfo = cm.getActiveNetworkInfo();

        if (networkINfo == null || !networkINfo.isAvailable()) {

            dialog(context);

        }

    }

    /***
     * 弹出对话框，提示用户打开网络连接
     *
     * @param context 上下文环境
     */

    private void dialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("网络中断,请检查网络是否连接！");
        // With cancelling turned off, the back key or a touch outside does not dismiss it, so only
        // one of the two buttons closes it.
        builder.setCancelable(false);

        builder.setPositiveButton("设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 打开系统的网络设置界面
                        context.startActivity(new Intent(
                                android.provider.Settings.ACTION_WIRELESS_SETTINGS));

                    }
                });
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }
}
