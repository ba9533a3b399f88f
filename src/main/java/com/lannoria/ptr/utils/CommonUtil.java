/*
 * Thin helpers over Handler messages, toasts and alert dialogs. showAlert ties them together by
 * turning a tap on the positive button into a handler message through sendMessage.
 */
package com.lannoria.ptr.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lannoria.ptr.config.PTR;

/**
 * 消息、提示框工具
 */
public class CommonUtil {

    /**
     * 发送消息：arg1为执行结果（PTR.FLAG_FAIL 0 失败，PTR.FLAG_SUCC 1 成功），what为消息编号
     */
    public static void sendMessage(int arg1, int what, Object obj, Handler handler) {
        // obtainMessage takes a Message from the pool that is already targeted at this handler.
        Message msg = handler.obtainMessage();
        msg.arg1 = arg1;
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public static void showMessage(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A single OK button with no listener, so tapping it only closes the dialog.
     */
    public static void showDialog(Context context, String text) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(text)
                .setPositiveButton("确定", null).show();
    }

    /**
     * 确认框：确定时向handler发送what（arg1为1），withCancelButton时另有取消按钮
     */
    public static void showAlert(Context context, String text, boolean cancelable, boolean withCancelButton,
                                 final int what, final Handler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提示").setMessage(text)
                .setCancelable(cancelable)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog only posts the message and the handler decides what happens
                        // next. Cancelling the dialog sends nothing.
                        sendMessage(PTR.FLAG_SUCC, what, null, handler);
                    }
                });
        // The Cancel button has no listener, so it only dismisses the dialog.
        if (withCancelButton) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }
}
