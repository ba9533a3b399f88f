/*
 * Shows the user agreement in a ScrollWebView. initView reads the page address from the YHXY
 * system parameter with a built-in fallback; initData sets the title and back action, loads the
 * page with JavaScript disabled, and keeps followed links inside the same view. Scroll callbacks
 * are registered with empty bodies.
 */
package com.lannoria.ptr.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannoria.ptr.R;
import com.lannoria.ptr.common.Log;
import com.lannoria.ptr.common.LogManager;
import com.lannoria.ptr.config.ParamManager;
import com.lannoria.ptr.utils.CommonUtil;
import com.lannoria.ptr.widget.HeaderView;
import com.lannoria.ptr.widget.ScrollWebView;

/**
 *  用户协议页面
 */
public class UserAgreementActivity extends BaseActivity {

    private static Log log = LogManager.getLog(UserAgreementActivity.class);

    private HeaderView headerView;
    private ScrollWebView uaText;
    private String agreementUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initView();
        initData();
    }

    private void initView() {
        headerView = findViewById(R.id.activity_header);
        uaText = findViewById(R.id.user_agreement_text);
        // The second argument is the fallback used when YHXY has no value.
        agreementUrl = ParamManager.getParam("YHXY","http://agreement-host.example:8090/reportservice/download/agreement");
    }

    private void initData() {
        headerView.setTitle("用户协议");

        headerView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // An exception here is logged and shown as a failure toast, while the header's back action
        // set above still works.
        try{
            uaText.loadUrl(agreementUrl);
            uaText.getSettings().setJavaScriptEnabled(false);//禁用js
            // Loading each followed link in the view and returning true keeps navigation inside
            // this WebView rather than handing it to another app.
            uaText.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 使用WebView加载显示url
                    view.loadUrl(url);
                    // 返回true
                    return true;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            log.error("加载举报指引失败"+e);
            CommonUtil.showMessage(this,"数据加载失败");
        }

        // All three callbacks are empty, so scrolling has no effect beyond the WebView's own
        // behaviour.
        uaText.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {

            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }

        });

    }
}
