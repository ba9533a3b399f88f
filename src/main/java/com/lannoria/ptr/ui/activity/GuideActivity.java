/*
 * Read-only guide screen: it titles the header, makes a header tap close the screen, and loads a
 * configured page into a scroll-aware web view. initView must run before initData, which uses the
 * views and the URL it fills in.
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
 * 仅显示，暂不处理数据
 *
 * @className: GuideActivity
 **/
public class GuideActivity extends BaseActivity {

    private static Log log= LogManager.getLog(GuideActivity.class);

    private String guideUrl;

    private HeaderView headerView;
    private ScrollWebView guideText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
        initData();
    }

    private void initView(){
        headerView=findViewById(R.id.activity_header);
        guideText=findViewById(R.id.guide_text);
        // The URL comes from parameter GUIDEURL, with the literal passed to getParam as the
        // fallback.
        guideUrl=ParamManager.getParam("GUIDEURL","https://mp.weixin.qq.com/s?__biz=MzA3MzU2NTkwNg==&mid=2655946160&idx=4&sn=e6b4de85180a668dd119f6c1d8f3232a&chksm=84b7360db3c0bf1bdc99eed30b12a4ec6bf49bb7320fa0aa86a8dc963af7bf366145e92d9707&mpshare=1&scene=1&srcid=&sharer_sharetime=1567510052739&sharer_shareid=SHAREID_PLACEHOLDER&key=KEY_PLACEHOLDER&ascene=1&uin=UIN_PLACEHOLDER&devicetype=Windows+10&version=62060833&lang=zh_CN&pass_ticket=PASS_TICKET_PLACEHOLDER");
    }

    private void initData(){
        headerView.setTitle("举报指引");
        headerView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish returns to whichever screen started this one.
                finish();
            }
        });
        try {
            guideText.loadUrl(guideUrl);
            guideText.getSettings().setJavaScriptEnabled(false);
            // Loading the URL in the same view and returning true keeps followed links inside this
            // screen instead of handing them to another app.
            guideText.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        } catch (Exception e) {
            // Any exception during setup is printed, logged and shown as a toast; the screen stays
            // open.
            e.printStackTrace();
            log.error("加载举报指引失败"+e);
            CommonUtil.showMessage(GuideActivity.this,"数据加载失败");
        }
        // All three callbacks are empty, so scrolling has no effect here.
        guideText.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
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
