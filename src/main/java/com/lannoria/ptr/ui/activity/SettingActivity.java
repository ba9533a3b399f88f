/*
 * Settings screen whose header back click finishes the activity and whose about row opens
 * AboutActivity. onCreate looks up both views before initData sets the title and initEvent
 * attaches the listeners, so that order must hold. Its SafeHandler passes every message to the
 * base Handler.
 */
package com.lannoria.ptr.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.lannoria.ptr.R;
import com.lannoria.ptr.widget.HeaderView;

import java.lang.ref.WeakReference;

/**
 * 系统设置页面
 */
public class SettingActivity extends BaseActivity {

    private HeaderView headerView;
    private LinearLayout line_about;

    private SafeHandler mhandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mhandler = new SafeHandler(this);
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        headerView = findViewById(R.id.activity_header);
        line_about = findViewById(R.id.line_about);
    }

    private void initData() {
        headerView.setTitle("设置");
    }

    private void initEvent() {
        headerView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This screen does not finish, so it stays beneath AboutActivity and is shown again on
        // return.
        line_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 接收handler
     */
    @SuppressLint("HandlerLeak")
    private class SafeHandler extends Handler {
        WeakReference<SettingActivity> mContext = null;

        public SafeHandler(SettingActivity activi) {
            this.mContext = new WeakReference<>(activi);
        }

        @Override
        public void handleMessage(Message msg) {
            // The base Handler implementation does nothing, so a message sent to this handler has
            // no visible effect.
            super.handleMessage(msg);
        }
    }
}
