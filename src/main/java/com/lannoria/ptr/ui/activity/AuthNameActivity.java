/*
 * Collects and submits real-name details (name, ID number, sex, bank and card number) for the
 * PtrInformer passed in the intent, or shows them read-only when the informer already carries four
 * of those fields. initData picks the mode through authFlag and, from the informer's tbbj value,
 * either shows a status or schedules a status check. Requests go through RequestUtil with
 * SafeHandler as the callback, and the handler chains syncBindInfo and authPtrInformer while
 * updating tbbj and the status line. On success the updated informer is handed back as result
 * WHAT_AUTH_CONFIRM, either when the activity finishes or on back once synchFlag is set.
 */
package com.lannoria.ptr.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoria.ptr.R;
import com.lannoria.ptr.bean.PtrInformer;
import com.lannoria.ptr.config.PTR;
import com.lannoria.ptr.config.ParamManager;
import com.lannoria.ptr.utils.CommonUtil;
import com.lannoria.ptr.utils.RequestUtil;
import com.lannoria.ptr.widget.HeaderView;
import com.lannoria.ptr.widget.LoadingView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class AuthNameActivity extends BaseActivity {

	private HeaderView headerView;
	private EditText nameEdit, idEdit, bankText, cardNumText;
	private Button submitBtn;
	private TextView phoneTetx, authStatusText, authStatusQuery;
	private TextView authTips;
	private TextView sexText;
	private LinearLayout sexLine, authStatusLine;
	private AlertDialog alertDialog;
	private PtrInformer ptrInformer;
	private SafeHandler mhandler;
	/**
	 * True when the incoming informer already has name, ID, bank and card number. It hides submit
	 * and tips, and it changes how the handler treats failures and WHAT_UPDATE_INFORMER.
	 */
	private boolean authFlag = false;
	/**
	 * Set after a successful WHAT_QUERY_SYNCH_STATUS reply, after which onKeyDown attaches the
	 * informer to the result on back.
	 */
	private boolean synchFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authname);
		mhandler = new SafeHandler(this);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		headerView = findViewById(R.id.activity_header);
		nameEdit = findViewById(R.id.authname_name_edit);
		idEdit = findViewById(R.id.authname_id_edit);
		phoneTetx = findViewById(R.id.authname_phone_text);
		bankText = findViewById(R.id.authname_bank_text);
		cardNumText = findViewById(R.id.authname_card_num_text);
		submitBtn = findViewById(R.id.authname_submit);
		sexLine = findViewById(R.id.authname_sex_line);
		sexText = findViewById(R.id.authname_sex_text);
		authTips = findViewById(R.id.auth_tips_text);
		authStatusLine = findViewById(R.id.auth_status_line);
		authStatusText = findViewById(R.id.auth_status_text);
		authStatusQuery = findViewById(R.id.auth_status_query);
	}

	private void initData() {
		headerView.setTitle("认证信息");

		sexText.setText("男");
		authTips.setText(ParamManager.getParam("AUTH_TIPS", "提示: 认证信息提交后无法修改，请务必确认所填写信息真实有效，否则将视为放弃奖励金！"));
		// A null or empty value skips this step and leaves the field's default key listener in
		// place.
		String chars = ParamManager.getParam("ID_NUMBER_DIGITS", "0123456789xyXY");
		if(chars!=null && !"".equals(chars)) {
			idEdit.setKeyListener(DigitsKeyListener.getInstance(chars));
		}

		// May be null when the caller put no extra; the else branch below warns about it, and the
		// submit click returns early.
		ptrInformer = (PtrInformer) this.getIntent().getSerializableExtra("ptrInformer");

		if (ptrInformer != null) {
			if (ptrInformer.getSjhm() != null && !"".equals(ptrInformer.getSjhm())) {
				phoneTetx.setText(ptrInformer.getSjhm());
			}

			// All four fields must be non-empty to enter read-only mode. For example, a stored
			// name and ID with an empty card number keeps the form editable.
			if (ptrInformer.getXm() != null && !"".equals(ptrInformer.getXm())
					&& ptrInformer.getSfzh() != null && !"".equals(ptrInformer.getSfzh())
					&& ptrInformer.getKhyh() != null && !"".equals(ptrInformer.getKhyh())
					&& ptrInformer.getYhkh() != null && !"".equals(ptrInformer.getYhkh())) {
				authFlag = true;
				submitBtn.setVisibility(View.GONE);
				authTips.setVisibility(View.GONE);
				nameEdit.setText(ptrInformer.getXm());
				nameEdit.setEnabled(false);
				String sfzh = ptrInformer.getSfzh();
				// The ID is shown and locked only when it has exactly 18 characters; otherwise the
				// field stays empty and editable.
				if(sfzh != null && !"".equals(sfzh) && sfzh.length() == 18) {
					idEdit.setText(sfzh);
					idEdit.setEnabled(false);
				}
				bankText.setText(ptrInformer.getKhyh());
				bankText.setEnabled(false);
				String yhkh = ptrInformer.getYhkh();
				// The card number is shown and locked only when it is longer than 12 characters; a
				// 12-character number leaves the field blank.
				if(yhkh != null && !"".equals(yhkh) && yhkh.length() > 12) {
					cardNumText.setText(yhkh);
					cardNumText.setEnabled(false);
				}
				// "0" schedules a status check 500 ms later, and "1" shows the
				// synced-awaiting-confirmation text with the query link. Any other non-empty value
				// shows passed and hides the query link, while a null or empty tbbj shows no
				// status line at all.
				if(ptrInformer.getTbbj() != null && !"".equals(ptrInformer.getTbbj())) {
					if("0".equals(ptrInformer.getTbbj())) {
						// The message has what 0 and arg1 0. The handler reaches its case 0 only
						// if that arg1 equals PTR.FLAG_FAIL, and there it restarts syncBindInfo.
						mhandler.sendEmptyMessageDelayed(0, 500);
					}else if("1".equals(ptrInformer.getTbbj())) {
						authStatusLine.setVisibility(View.VISIBLE);
						authStatusText.setText("已同步，待确认");
					}else {
						authStatusLine.setVisibility(View.VISIBLE);
						authStatusQuery.setVisibility(View.GONE);
						authStatusText.setText("认证通过");
					}
				}
			}
		} else {
			CommonUtil.showMessage(AuthNameActivity.this, "未查询到基本信息，无法认证！");
		}

	}

	private void initEvent() {
		headerView.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sexLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AuthNameActivity.this);
				builder.setTitle("选择性别");
				final String[] sex = {"男", "女"};
				builder.setItems(sex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						sexText.setText(sex[i]);
						// alertDialog is assigned below before show(), so it is set by the time an
						// item can be chosen.
						alertDialog.dismiss();
					}
				});
				alertDialog = builder.create();
				alertDialog.show();
			}
		});

		authStatusQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading popup is anchored to nameEdit and stays open until a handler case
				// dismisses it.
				LoadingView.getInstance().show(AuthNameActivity.this, nameEdit);
				LoadingView.getInstance().setText("正在查询数据...");
				RequestUtil.checkBindInfoSyncStatus(ptrInformer, mhandler);
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!verifyInput()) {
					return;
				}
				// without base information there is nothing to authenticate
				if (ptrInformer == null) {
					return;
				}
				// Copies the form into the shared informer before sending, so later handler steps
				// and the returned result carry the entered values and the current time as rzsj.
				ptrInformer.setXm(nameEdit.getText().toString());
				ptrInformer.setSfzh(idEdit.getText().toString());
				ptrInformer.setKhyh(bankText.getText().toString());
				ptrInformer.setYhkh(cardNumText.getText().toString());
				ptrInformer.setRzsj(new Date());
				ptrInformer.setXb(sexText.getText().toString());
				LoadingView.getInstance().show(AuthNameActivity.this, nameEdit);
				LoadingView.getInstance().setText("正在提交数据...");
				RequestUtil.syncBindInfo(ptrInformer, mhandler);
			}
		});


	}

	/**
	 * Checks run in order and stop at the first failure; every failure shows a dialog except the
	 * non-digit card check, which shows a message. For example, an ID of 17 characters fails the
	 * length check, and a card "12345678901234" passes the digit test but fails the 16-character
	 * minimum.
	 */
	private boolean verifyInput() {
		if (nameEdit.getText().toString() == null || "".equals(nameEdit.getText().toString())) {
			CommonUtil.showDialog(AuthNameActivity.this, "请输入真实姓名");
			return false;
		}
		if (idEdit.getText().toString() == null || "".equals(idEdit.getText().toString())) {
			CommonUtil.showDialog(AuthNameActivity.this, "请输入身份证号");
			return false;
		}
		if (idEdit.getText().length() != 18) {
			CommonUtil.showDialog(AuthNameActivity.this, "请输入正确的身份证号");
			return false;
		}

		if (sexText.getText().toString() == null || "".equals(sexText.getText().toString())) {
			CommonUtil.showDialog(AuthNameActivity.this, "请选择性别");
			return false;
		}

		if (bankText.getText().toString() == null || "".equals(bankText.getText().toString())) {
			CommonUtil.showDialog(AuthNameActivity.this, "请输入开户银行");
			return false;
		}
		if (cardNumText.getText().toString() == null || "".equals(cardNumText.getText().toString())) {
			CommonUtil.showDialog(AuthNameActivity.this, "请输入银行卡号");
			return false;
		}
		// An empty string would match this pattern, which is why the emptiness check has to come
		// first.
		if (!cardNumText.getText().toString().matches("^[0-9]*$")) {
			CommonUtil.showMessage(AuthNameActivity.this, "银行卡号请输入数字！");
			return false;
		}

		if (cardNumText.getText().length() < 16) {
			CommonUtil.showDialog(AuthNameActivity.this, "请输入正确的银行卡号");
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed while the loading popup shows, so an in-flight request keeps the
		// screen open. After a successful sync, result WHAT_AUTH_CONFIRM returns the updated
		// informer.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (LoadingView.getInstance().getPopWindow() != null && LoadingView.getInstance().getPopWindow().isShowing()) {
				return true;
			}
			// Only sets the result; super.onKeyDown then applies the default back handling.
			if(synchFlag) {
				Intent intent = new Intent(
						AuthNameActivity.this, MainActivity.class);
				intent.putExtra("ptrInformer",ptrInformer);
				setResult(PTR.WHAT_AUTH_CONFIRM, intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * Holds the activity weakly, but it reads and writes the outer activity's fields directly.
	 */
	private class SafeHandler extends Handler {
		private WeakReference<AuthNameActivity> mcontetx = null;

		private SafeHandler(AuthNameActivity activity) {
			mcontetx = new WeakReference<AuthNameActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final AuthNameActivity activity = mcontetx.get();
			if (activity != null) {
				// arg1 chooses the failure or success branch, and what tells which request
				// answered.
				if (msg.arg1 == PTR.FLAG_FAIL) {// 请求失败回调
					switch (msg.what) {
						case PTR.WHAT_SAVE_INTERNET_BOUNDARY:// 没认证查询状态
							// In read-only mode a failed save just ends loading. A new submission
							// still goes on to authPtrInformer, with tbbj "0" here against "1" on
							// success.
							if (authFlag) {
								LoadingView.getInstance().dissmiss();
							} else {
								ptrInformer.setTbbj("0");
								RequestUtil.authPtrInformer(ptrInformer,mhandler);
							}
							break;
						case 0:// 认证后查询状态,继续提交数据
							LoadingView.getInstance().show(AuthNameActivity.this, nameEdit);
							LoadingView.getInstance().setText("正在加载数据...");
							RequestUtil.syncBindInfo(ptrInformer, mhandler);
							break;
						default: {
							LoadingView.getInstance().dissmiss();
							// In read-only mode a failure only closes the loading view; otherwise
							// msg.obj is shown as dialog text.
							if(!authFlag)
								CommonUtil.showDialog(activity, msg.obj.toString());
							break;
						}
					}
				} else {// 请求成功回调
					switch (msg.what) {
						case PTR.WHAT_SAVE_INTERNET_BOUNDARY:// 没认证查询状态
							// Marks the informer as synced before passing it on to
							// authPtrInformer.
							ptrInformer.setTbbj("1");
							RequestUtil.authPtrInformer(ptrInformer,mhandler);
							break;
						case PTR.WHAT_QUERY_SYNCH_STATUS:// 可用于认证
							LoadingView.getInstance().dissmiss();
							CommonUtil.showMessage(activity, msg.obj.toString());
							// Lets onKeyDown return the updated informer when the user presses
							// back.
							synchFlag = true;
							authStatusText.setText("认证通过");
							authStatusQuery.setVisibility(View.GONE);
							break;
						case PTR.WHAT_UPDATE_INFORMER:// 服务端完成认证后，回调MainActivity设为已认证
							LoadingView.getInstance().dissmiss();
							// Result WHAT_AUTH_CONFIRM and finish apply only to a fresh submission. An
							// already-authenticated screen just closes the loading view.
							if(!authFlag) {
								CommonUtil.showMessage(activity, "认证成功");
								Intent intent = new Intent(
										AuthNameActivity.this, MainActivity.class);
								intent.putExtra("ptrInformer",ptrInformer);
								setResult(PTR.WHAT_AUTH_CONFIRM, intent);
								activity.finish();
							}
							break;
						default:
							break;
					}
				}
			}
		}
	}

}
