/*
 * Launch screen that prepares directories and configuration, passes its handler to the
 * system-parameter request, then tries to log in automatically from the device IMEI. onCreate
 * posts an empty delayed message that the SafeHandler turns into a getImei call; getImei checks
 * all five permissions and then either asks RequestUtil to look up the informer by IMEI or reveals
 * the register and login buttons. The informer reply opens MainActivity when the last login falls
 * within the LOGINTIME day limit and otherwise shows the buttons. A WHAT_CLIENT_CHECK message
 * copies the database on a background thread when none exists.
 */
package com.lannoria.ptr.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lannoria.ptr.R;
import com.lannoria.ptr.bean.PtrInformer;
import com.lannoria.ptr.common.Log;
import com.lannoria.ptr.common.LogManager;
import com.lannoria.ptr.config.Configure;
import com.lannoria.ptr.config.PTR;
import com.lannoria.ptr.config.ParamManager;
import com.lannoria.ptr.utils.ACache;
import com.lannoria.ptr.utils.CommonUtil;
import com.lannoria.ptr.utils.DatabaseUtil;
import com.lannoria.ptr.utils.RequestUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Vector;

/**
 * 程序启动页面
 */
public class StartActivity extends BaseActivity {
    private SafeHandler mHandler;
    private ACache mCache;

    private TextView registerText;
    private TextView loginText;

    private String imei;
    /**
     * Request code that onRequestPermissionsResult matches to recognise replies to getRights.
     */
    private static final int REQ_PER_CODE = 1;
    /**
     * getRights requires every entry to be granted; one missing entry re-requests the whole array.
     */
    private static final String[] arrPer = {
            Manifest.permission.READ_PHONE_STATE,   //获取设备信息
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,   //音频权限
            Manifest.permission.CAMERA, //相机权限
            Manifest.permission.ACCESS_FINE_LOCATION,//精确定位权限
    };
    private Log log = LogManager.getLog(LoginActivity.class);
    public static File fileSetIp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        hideNavigationBarStatusBar();
        mCache = ACache.get(this);
        // The handler is created before getParam, which passes it on, and before the delayed
        // message below is posted.
        mHandler = new SafeHandler(this);
        initView();
        initData();
        initEvent();
        getParam();
        // An empty message has what 0 and arg1 0, which handleMessage reads as the signal to run
        // getImei one second later.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void initView() {
        registerText = findViewById(R.id.start_register);
        loginText = findViewById(R.id.start_login);
    }

    private void initData() {
        try {
            //初始化所用的目录
            Configure.initDir();
            // initConfig runs after initDir; an exception from either is logged and startup
            // continues.
            Configure.initConfig(this);
        } catch (Exception e) {
            log.error("初始化配置异常",e);
            e.printStackTrace();
        }

    }

    /**
     * 获取系统参数
     */
    private void getParam() {
        ParamManager.getParams(mHandler);
    }

    private void initEvent() {
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, RegisterPhoneActivity.class);
                intent.putExtra("imei", imei);// 将手机的IMEI传到注册界面
                startActivity(intent);
                finish();
            }
        });
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                intent.putExtra("imei", imei);// 将手机的IMEI传到登录界面
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 通过IMEI自动登录
     */
    private void getImei() {
        // When any permission is missing, the request is launched and the buttons are shown at
        // once; auto-login is not retried after the user grants it.
        if (!getRights()){
            registerText.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.VISIBLE);
            return;
        }
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // 判断权限，手机状态
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                imei = null;
            }
            // Any exception from this call is caught below and leaves imei at its previous value,
            // which is null on a fresh activity, so the buttons are shown.
            imei = tm.getDeviceId();
        } catch (Exception e) {
            log.error("获取IMEI异常",e);
            e.printStackTrace();
        }
        if (imei == null || "".equals(imei)) {
            // 若没有获取IMEI，显示登录和注册，手机号由用户输入
            registerText.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.VISIBLE);
        } else {
            // The lookup result is handled under WHAT_QUERY_INFORMER in SafeHandler.
            RequestUtil.queryInformerByImei(imei, mHandler);
        }
    }

    /**
     * Returns true only when every permission in arrPer is granted; on the first missing one it
     * starts an asynchronous request and returns false, with the answer arriving in
     * onRequestPermissionsResult.
     */
    public boolean getRights(){
        for (String per_item : arrPer){
            if (ContextCompat.checkSelfPermission(this, per_item) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, arrPer, REQ_PER_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case REQ_PER_CODE:
                // This re-requests while a denied permission may still be asked for; a permanent or
                // system denial ends it. It does not restart getImei.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        getRights();
                        break;
                    }
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 接收handler
     */
    @SuppressLint("HandlerLeak")
    private class SafeHandler extends Handler {
        private WeakReference<StartActivity> mcontetx;

        private SafeHandler(StartActivity activity) {
            mcontetx = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final StartActivity activity = mcontetx.get();
            if (activity != null) {
                // arg1 0 with a nonzero what carries text in obj that is shown as a toast, and
                // arg1 0 with what 0 starts auto-login. Other arg1 values dispatch on what:
                // WHAT_QUERY_INFORMER is the informer lookup and WHAT_CLIENT_CHECK the database
                // check.
                if (msg.arg1 == PTR.FLAG_FAIL) {
                    if (msg.what != 0){
                        CommonUtil.showMessage(activity, msg.obj.toString());
                    } else {
                        // 自动登录流程
                        getImei();
                    }
                } else {
                    switch (msg.what){
                        case PTR.WHAT_QUERY_INFORMER:
                            @SuppressWarnings("unchecked")//举报人信息
                            Vector<PtrInformer> informerVector = (Vector<PtrInformer>) msg.obj;
                            if (informerVector == null || informerVector.size() <= 0){
                                // 若没有举报人信息，显示登录和注册按钮，手机号由用户输入
                                registerText.setVisibility(View.VISIBLE);
                                loginText.setVisibility(View.VISIBLE);
                            } else {
                                // Only the first informer returned for this IMEI is used.
                                PtrInformer ptrInformer = informerVector.get(0);
                                if (ptrInformer.getScdlsj() != null){
                                    // 根据系统参数中的期限判断是否直接登录
                                    String logintime = ParamManager.getParam("LOGINTIME","15");
                                    long time = new Date().getTime() - ptrInformer.getScdlsj().getTime();
                                    // Integer division keeps whole elapsed days. Example: a last
                                    // login 10.5 days ago gives 10 - 15 = -5, below zero, so
                                    // auto-login proceeds; at exactly 15 days the result is 0 and
                                    // the buttons are shown instead.
                                    long logint = (time / (1000 * 3600 * 24) - Integer.parseInt(logintime));
                                    if ((int)logint < 0){
                                        // 跳转到首页
                                        Intent intent = new Intent(activity, MainActivity.class);
                                        // The informer travels as an intent extra, so MainActivity
                                        // reads it back under the key "ptrInformer".
                                        intent.putExtra("ptrInformer", ptrInformer);
                                        startActivity(intent);
                                        activity.finish();
                                    } else {
                                        // 若最后登录时间超过期限，显示登录和注册按钮，手机号由用户输入
                                        registerText.setVisibility(View.VISIBLE);
                                        loginText.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // 若没有最后登录时间，显示登录和注册按钮，手机号由用户输入
                                    registerText.setVisibility(View.VISIBLE);
                                    loginText.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                            case PTR.WHAT_CLIENT_CHECK:
                                // The existence check runs on the main thread while the copy runs
                                // on a new thread; nothing waits for the copy or reports its
                                // completion beyond the debug log.
                                boolean isExist = DatabaseUtil.existDatabase(StartActivity.this);
                                if (!isExist){

                                    new Thread(){
                                        @Override
                                        public void run() {

                                            DatabaseUtil.copyDatabase(StartActivity.this);
                                            log.debug("复制数据库完成！");
                                        }
                                    }.start();

                                }
                                break;
                    }
                }

            }
        }
    }
}
