/*
 * Privacy statement screen built the same way as the guide screen: the header gets a title and
 * closes the activity on tap, and a scroll-aware web view loads a URL read from parameter YSSM,
 * with the literal as fallback. initView sets the views and URL that initData then uses.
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
 * 用户协议
 *
 * @className: PrivacyStatementActivity
 **/
public class PrivacyStatementActivity extends BaseActivity {
    private static Log log= LogManager.getLog(PrivacyStatementActivity.class);

    private String privacyUrl;
    private HeaderView headerView;
    private ScrollWebView psText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_statement);
        initView();
        initData();
    }

    private void initView(){
        headerView=findViewById(R.id.activity_header);
        psText=findViewById(R.id.privacy_statement_text);
        privacyUrl=ParamManager.getParam("YSSM","http://report.example:8090/reportservice/download/statement");
    }

    private void initData(){
        headerView.setTitle("隐私声明");
        headerView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing returns to the screen that opened this one.
                finish();
            }
        });
        try {
            psText.loadUrl(privacyUrl);
            psText.getSettings().setJavaScriptEnabled(false);
            // JavaScript is turned off, and this client keeps link taps in the same view by
            // loading them itself and returning true.
            psText.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        } catch (Exception e) {
            // On any exception the trace is printed, an error is logged and a load-failure toast
            // is shown; the activity is not closed.
            e.printStackTrace();
            log.error("加载举报指引失败"+e);
            CommonUtil.showMessage(PrivacyStatementActivity.this,"数据加载失败");
        }
        // Scroll callbacks are left empty; the view's position drives nothing here.
        psText.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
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
