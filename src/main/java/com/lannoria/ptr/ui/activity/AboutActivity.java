/*
 * Shows an about screen with the app version name and two pairs of site and public-account
 * entries, each label and value read from ParamManager by key. onCreate binds views, fills text
 * and then attaches listeners, in that order because initData and initEvent use the views that
 * initView finds. Clicking either site row posts a message to SafeHandler, which opens the stored
 * address through an ACTION_VIEW intent. The agreement and privacy rows start their own
 * activities, and a header click closes the screen.
 */
package com.lannoria.ptr.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoria.ptr.R;
import com.lannoria.ptr.common.AppManager;
import com.lannoria.ptr.config.PTR;
import com.lannoria.ptr.config.ParamManager;
import com.lannoria.ptr.widget.HeaderView;

import java.lang.ref.WeakReference;

public class AboutActivity extends BaseActivity {

	private HeaderView headerView;
	private String version;
	/**
	 * Filled once in initData; gw_syjj and gw_yyh are also the addresses the handler later opens,
	 * so their values at click time are what gets launched.
	 */
	private String gw_syjj, gw_yyh, wx_syjj, wx_yyh,gw_syjj_name,gw_yyh_name, gzh_syjj, gzh_yyh;


	private TextView tv_version;
	private LinearLayout line_syjj_gw, line_syjj_wx, line_yyh_gw, line_yyh_wx;
	private TextView tv_user_agreement;
	private TextView tv_privacy_statement;


	private TextView gzh_syjj_name, gzh_yyh_name, tv_gzh_syjj, tv_gzh_yyh, tv_gw_syjj, tv_gw_yyh, tv_name_syjj_gw, tv_name_yyh_gw;
	private TextView bottomTitle;

	/**
	 * Created in onCreate before initEvent runs, so no row listener can post to a null handler.
	 */
	private SafeHandler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		mHandler = new SafeHandler(this);
		initView();
		initData();
		initEvent();
	}

	/**
	 * findViewById returns null for an id absent from activity_about, and the later setText or
	 * listener call on that field would then throw.
	 */
	private void initView() {
		headerView = findViewById(R.id.activity_header);
		tv_version = findViewById(R.id.about_version);
		line_syjj_gw = findViewById(R.id.line_ssjj_gw);
		line_syjj_wx = findViewById(R.id.line_syjj_wx);
		line_yyh_gw = findViewById(R.id.line_yyh_gw);
		line_yyh_wx = findViewById(R.id.line_yyh_wx);
		tv_user_agreement = findViewById(R.id.about_user_agreement);
		tv_privacy_statement = findViewById(R.id.about_privacy_statement);
		tv_gw_syjj = findViewById(R.id.gw_syjj);
		tv_gw_yyh = findViewById(R.id.gw_yyh);
		tv_name_syjj_gw = findViewById(R.id.name_syjj_gw);
		tv_name_yyh_gw = findViewById(R.id.name_yyh_gw);

		gzh_syjj_name = findViewById(R.id.gzh_syjj);
		gzh_yyh_name = findViewById(R.id.gzh_yyh);
		tv_gzh_syjj = findViewById(R.id.wx_syjj);
		tv_gzh_yyh = findViewById(R.id.wx_yyh);
	}

	private void initData() {
		headerView.setTitle("关于");
		// The version name is shown after the "版本号:" prefix.
		version = AppManager.getAppVersionName(this);
		tv_version.setText("版本号:" + version);

		// Each key is read from ParamManager and copied straight into its TextView, and the same
		// string is kept in a field for later use.
		gw_syjj_name = ParamManager.getParam("SYJJGW_NAME", "示例单位官网");
		tv_name_syjj_gw.setText(gw_syjj_name);
		gw_syjj = ParamManager.getParam("SYJJGW_ADDRESS", "http://www.agency.example");
		tv_gw_syjj.setText(gw_syjj);


		gzh_syjj = ParamManager.getParam("SYJJGZH_NAME", "示例单位微信公众号");
		gzh_syjj_name.setText(gzh_syjj);
		wx_syjj = ParamManager.getParam("SYJJGZH_ADDRESS", "示例单位");
		tv_gzh_syjj.setText(wx_syjj);

		gw_yyh_name = ParamManager.getParam("YYHGW_NAME", "示例科技官网");
		tv_name_yyh_gw.setText(gw_yyh_name);
		gw_yyh = ParamManager.getParam("YYHGW_ADDRESS", "http://www.vendor.example");
		tv_gw_yyh.setText(gw_yyh);
		gzh_yyh = ParamManager.getParam("YYHGZH_NAME", "示例科技微信公众号");
		gzh_yyh_name.setText(gzh_yyh);
		wx_yyh = ParamManager.getParam("YYHGZH_ADDRESS", "示例科技");
		tv_gzh_yyh.setText(wx_yyh);
	}

	private void initEvent() {
		headerView.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The click only posts a message, so the address is read from gw_syjj when the handler
		// runs on the main looper, not when the row is pressed.
		line_syjj_gw.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mHandler.sendEmptyMessage(PTR.WHAT_SKIP_SYJJGW);
			}
		});

		line_yyh_gw.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mHandler.sendEmptyMessage(PTR.WHAT_SKIP_YYHGW);
			}
		});

	 tv_user_agreement.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View view) {
			 Intent intent2 = new Intent(AboutActivity.this, UserAgreementActivity.class);
			 startActivity(intent2);
		 }
	 });
		tv_privacy_statement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent2 = new Intent(AboutActivity.this, PrivacyStatementActivity.class);
				startActivity(intent2);
			}
		});

	}

	/**
	 * Builds an implicit VIEW intent for the parsed address, such as an http URL that a browser
	 * would open. If no installed app can handle it, startActivity throws
	 * ActivityNotFoundException.
	 */
	private void skip(String address)
	{
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(address);
		intent.setData(content_url);
		startActivity(intent);
	}

	/**
	 * Keeps a weak reference to the activity and handles a message only while that reference has
	 * not been cleared.
	 */
	private class SafeHandler extends Handler
	{
		WeakReference<AboutActivity> mContext = null;

		public SafeHandler(AboutActivity activity)
		{
			mContext = new WeakReference<AboutActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			AboutActivity activity = mContext.get();
			if (activity != null)
			{
				// Any other what value is ignored.
				switch (msg.what)
				{
					case PTR.WHAT_SKIP_SYJJGW:
						skip(gw_syjj);
						break;
					case PTR.WHAT_SKIP_YYHGW:
						skip(gw_yyh);
						break;
				}
			}
		}
	}
	
}
