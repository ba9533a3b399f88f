/*
 * Login screen: a phone number plus either an SMS code or a password leads to the main screen.
 * Tapping login validates the form, swaps the inputs for a looping animation and asks RequestUtil
 * for the informer record matching the number; SafeHandler takes the reply and, in code mode,
 * submits the code to SMSSDK, whose result comes back through eventHandler to the same handler,
 * or, in password mode, checks the password locally. After either check passes, the record gets
 * device and app-version data and is sent for update, and a successful update opens MainActivity
 * with it. Each rejected step after the login tap calls recovery to bring the inputs back.
 */
package com.lannoria.ptr.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.airbnb.lottie.LottieAnimationView;
import com.lannoria.ptr.R;
import com.lannoria.ptr.bean.PtrInformer;
import com.lannoria.ptr.common.Log;
import com.lannoria.ptr.common.LogManager;
import com.lannoria.ptr.config.PTR;
import com.lannoria.ptr.config.ParamManager;
import com.lannoria.client.base.service.MD5;
import com.lannoria.ptr.utils.ACache;
import com.lannoria.ptr.utils.CommonUtil;
import com.lannoria.ptr.utils.CountDownUtil;
import com.lannoria.ptr.utils.DeviceUtil;
import com.lannoria.ptr.utils.RequestUtil;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Vector;

/**
 * @className: LoginActivity
 **/
public class LoginActivity extends BaseActivity {

    private static Log log= LogManager.getLog(LoginActivity.class);

    private EditText phoneNum;
    private EditText verificationCode;
    private TextView getVerification;
    private TextView loginBtn;
    private TextView registerBtn;
    private TextView passwordLogin;
    private TextView forgetPassword;
    private TextView bottomTitle;
    private EditText passwordEdit;
    private View inputLayout;
    private LinearLayout verificationLay;
    private LinearLayout bottomLine;
    private LottieAnimationView animationView;
    private float mHeight;
    private float mWidth;

    /**
     * False means SMS-code mode; the toggle button flips it, and verifyLogin and SafeHandler read
     * it to choose which field to check.
     */
    private boolean passwordLoginFlag=false;
    /**
     * Registered with SMSSDK in initdata and unregistered in onDestroy; it turns every SDK event
     * into a Message for mHandler.
     */
    private EventHandler eventHandler;
    /**
     * Receives both SMSSDK events and RequestUtil replies, dispatched by Message.what.
     */
    private SafeHandler mHandler;
    private ACache mCache;
    /**
     * Passed to every code request; its callback returns false for every message.
     */
    private OnSendMessageHandler listener;//观察者模式
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * prompt.
     */
    private long exitTime=0;//记录点击返回的时间
    /**
     * From the intent extra, else DeviceUtil; sent on to registration and written into the record
     * on login.
     */
    private String imei;//系统物理标识
    private int currentVersion;
    private String currentVersionName;


    //获取的用户数据
    private PtrInformer ptrInformer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        hideNavigationBarStatusBar();
        mCache= ACache.get(this);
        // Must exist before initdata registers eventHandler, which posts every SDK event to it.
        mHandler = new SafeHandler(LoginActivity.this);
        initView();
        initdata();
        initEvent();
    }

    private void initView(){
        phoneNum=findViewById(R.id.login_phone);
        verificationCode=findViewById(R.id.login_verification_code);
        getVerification=findViewById(R.id.login_get_verification_code);
        loginBtn=findViewById(R.id.login_btn);
        inputLayout=findViewById(R.id.input_layout);
        verificationLay=findViewById(R.id.login_verification_lay);
        registerBtn=findViewById(R.id.login_register);
        forgetPassword=findViewById(R.id.login_forget_password);
        passwordLogin=findViewById(R.id.login_use_password);
        passwordEdit=findViewById(R.id.login_password_edit);
        bottomLine=findViewById(R.id.login_bottom_line);
        animationView=findViewById(R.id.animation_view);
        bottomTitle=findViewById(R.id.login_copyright);
    }

    private void initdata(){
        String bottom=ParamManager.getParam("BOTTOMTITLE","技术支持© 示例科技");
        bottomTitle.setText(bottom);
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                super.afterEvent(event, result, data);
                Message msg = new Message();
                msg.what=event;
                msg.arg1=result;
                msg.obj=data;
                // Posting hands the SDK callback to mHandler, created in onCreate, so
                // handleMessage and its UI work run on the main thread.
                mHandler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
        listener=new OnSendMessageHandler() {
            @Override
            public boolean onSendMessage(String s, String s1) {
                return false;
            }
        };
        //获取传到的参数
        imei=getIntent().getStringExtra("imei");
        // Falls back to the device IMEI when the extra is absent or empty; if that lookup throws,
        // imei keeps its null or empty value.
        if(imei==null||"".equals(imei)){
            //获取设备IMEI
            try {
                imei= DeviceUtil.getIMEI(LoginActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //获取版本信息
        try {
            // If the lookup fails, currentVersion stays 0 and currentVersionName null when written
            // into the record.
            PackageInfo packageInfo=getPackageManager().getPackageInfo(getPackageName(),0);
            currentVersion=packageInfo.versionCode;
            currentVersionName=packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            log.error("获取版本信息失败"+e);
            e.printStackTrace();
        }
    }

    private void initEvent(){
        getVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No code is requested, and no countdown started, unless the phone number passes
                // validation.
                if(!verifyGetcode()){
                    return;
                }
                String tempCode=ParamManager.getParam("TEMPCODE","TEMPLATE_CODE_PLACEHOLDER");
                // Sends the code to the typed number under country code 86, using the template
                // from parameter TEMPCODE; the outcome reaches SafeHandler as
                // EVENT_GET_VERIFICATION_CODE.
                SMSSDK.getVerificationCode("86",phoneNum.getText().toString(),tempCode,listener);
                CountDownUtil countDownUtil=new CountDownUtil(getVerification);
                // 60*1000 = 60000 ms countdown shown on the request button.
                countDownUtil.setCountDownMillis(60*1000).setCountDownColor(R.color.colorPrimaryDark,R.color.colorPrimaryDark).start();
            }
        });
        // Registration and password reset both open RegisterPhoneActivity with the IMEI; reset
        // adds the changepassword extra. Both close this screen.
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginActivity.this,RegisterPhoneActivity.class);
                intent.putExtra("imei",imei);
                startActivity(intent);
                LoginActivity.this.finish();
            }
        });
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginActivity.this,RegisterPhoneActivity.class);
                intent.putExtra("changepassword","changepassword");
                intent.putExtra("imei",imei);
                startActivity(intent);
                LoginActivity.this.finish();
            }
        });
        passwordLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between the code row and the password field, and the label names
                // the mode a further tap would switch to.
                if(!passwordLoginFlag){
                    passwordLoginFlag=true;
                    verificationLay.setVisibility(View.GONE);
                    passwordEdit.setVisibility(View.VISIBLE);
                    passwordLogin.setText("验证码登录");
                }else{
                    passwordLoginFlag=false;
                    verificationLay.setVisibility(View.VISIBLE);
                    passwordEdit.setVisibility(View.GONE);
                    passwordLogin.setText("密码登录");
                }
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!verifyLogin()){
                    return;
                }
                // The animation replaces the inputs until recovery or a screen change; the lookup
                // reply arrives in SafeHandler as PTR.WHAT_QUERY_INFORMER.
                startAnima();
                RequestUtil.queryInformerBySjhm(phoneNum.getText().toString(),mHandler);
            }
        });
    }

    private void startAnima(){
        inputLayout.setVisibility(View.GONE);
        animationView.setAnimation("walking.json");
        animationView.setVisibility(View.VISIBLE);
        animationView.loop(true);
        animationView.playAnimation();
    }

    private boolean verifyGetcode(){
        if(phoneNum.getText().toString()==null||"".equals(phoneNum.getText().toString())){
            CommonUtil.showMessage(LoginActivity.this,"请输入手机号码！");
            return false;
        }
        // String.matches needs the whole text to match, so any 11 digits starting with 1 pass,
        // e.g. 13812345678; 1381234567 or 23812345678 fail.
        if(!phoneNum.getText().toString().matches("(1[0-9][0-9]|15[0-9]|18[0-9])\\d{8}")){
            CommonUtil.showMessage(LoginActivity.this,"手机格式有误，请重新输入！");
            return false;
        }
        return true;
    }

    private boolean verifyLogin(){
        if(phoneNum.getText().toString()==null||"".equals(phoneNum.getText().toString())){
            CommonUtil.showMessage(LoginActivity.this,"请输入手机号码！");
            return false;
        }
        if(!phoneNum.getText().toString().matches("(1[0-9][0-9]|15[0-9]|18[0-9])\\d{8}")){
            CommonUtil.showMessage(LoginActivity.this,"手机格式有误，请重新输入！");
            return false;
        }
        // Only the field of the active mode must be non-empty; the other is ignored.
        if(!passwordLoginFlag){
            if(verificationCode.getText().toString()==null||"".equals(verificationCode.getText().toString())){
                CommonUtil.showMessage(LoginActivity.this,"请输入验证码！");
                return false;
            }
        }else{
            if(passwordEdit.getText().toString()==null||"".equals(passwordEdit.getText().toString())){
                CommonUtil.showMessage(LoginActivity.this,"请输入密码！");
                return false;
            }
        }
        return true;
    }

    /**
     * 对密码进行两次MD5
     */
    private String getMd5(String password){
        // The second call hashes the string returned by the first; SafeHandler accepts a stored
        // password equal to either this value or the raw input.
        String newPassword=MD5.getMD5ValueOfString(password);//加密之后
        newPassword=MD5.getMD5ValueOfString(newPassword);
        return newPassword;
    }

    /**
     * Undoes startAnima: stops the animation and shows the inputs again so the user can retry.
     */
    private void recovery(){
        animationView.cancelAnimation();
        animationView.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same instance registered in initdata.
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
            //在两秒内点击两次退出应用
            if((System.currentTimeMillis()-exitTime)>2000){
                Toast.makeText(getApplicationContext(),"再按一次退出程序",Toast.LENGTH_SHORT).show();
                exitTime=System.currentTimeMillis();
            }else{
                finish();
            }
            // Returning true consumes the back key so the superclass does not also close the
            // screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the activity through a weak reference; handleMessage returns early once that reference
     * is cleared.
     */
    private class SafeHandler extends Handler {

        WeakReference<LoginActivity> mContext = null;
        public SafeHandler(LoginActivity context) {
            this.mContext = new WeakReference<LoginActivity>(context);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity context=mContext.get();
            if(context==null){
                return;
            }
            switch (msg.what){
                case SMSSDK.EVENT_GET_VERIFICATION_CODE:
                    // A failed request is only reported; the countdown already started keeps
                    // running.
                    if(msg.arg1!=SMSSDK.RESULT_COMPLETE){
                        log.error("获取验证码失败"+msg.obj.toString());
                        CommonUtil.showMessage(LoginActivity.this,"获取验证码失败！");
                    }
                    break;
                case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE:
                    // Submit outcome: failure brings the inputs back, success stamps device and
                    // version data onto the record fetched earlier and sends it for update.
                    if (msg.arg1 != SMSSDK.RESULT_COMPLETE) {
                        //错误信息
                        log.error("验证码比对错误"+msg.obj.toString());
                        CommonUtil.showMessage(LoginActivity.this,"验证码错误！");
                        LoginActivity.this.recovery();
                    } else {
                        //更新IMEI
                        ptrInformer.setImei(imei);
                        ptrInformer.setSbpp(DeviceUtil.getDeviceBrand());
                        ptrInformer.setSbxh(DeviceUtil.getDeviceModel());
                        ptrInformer.setXtbb(DeviceUtil.getSystemVersion());
                        ptrInformer.setSn(DeviceUtil.getSerial());
                        ptrInformer.setBbh(currentVersion);
                        ptrInformer.setBbmc(currentVersionName);
                        ptrInformer.setScdlsj(new Date());
                        // The reply comes back as PTR.WHAT_UPDATE_INFORMER.
                        RequestUtil.updatePtrInformer(ptrInformer,mHandler);
                    }
                    break;
                case PTR.WHAT_QUERY_INFORMER:
                    // FLAG_FAIL carries a message text in obj, shown as a toast.
                    if(msg.arg1==PTR.FLAG_FAIL){
                        CommonUtil.showMessage(LoginActivity.this,msg.obj.toString());
                        LoginActivity.this.recovery();
                    }else{
                        // Otherwise obj is read as a Vector of records; only the first one is
                        // used, and an empty or null list means the number is unregistered.
                        Vector<PtrInformer> lists = (Vector<PtrInformer>)msg.obj;
                        if(lists!=null&&lists.size()>0){
                            // Kept in the field so the later code-submit result, handled in
                            // another message, can update the same record.
                            ptrInformer=lists.get(0);
                            if(!passwordLoginFlag){
                                // Code mode checks nothing locally; SMSSDK compares the typed code
                                // and its result is handled in EVENT_SUBMIT_VERIFICATION_CODE.
                                SMSSDK.submitVerificationCode("86",phoneNum.getText().toString(),verificationCode.getText().toString());
                            }else{
                                String loginPsw=getMd5(passwordEdit.getText().toString());
                                //输入的密码和数据库的密码（未加密或者加密之后的）都不相等
                                if(!(passwordEdit.getText().toString().equals(ptrInformer.getDlmm())||loginPsw.equals(ptrInformer.getDlmm()))){
                                    // On mismatch the inputs return before the dialog shows, and
                                    // return stops here without any update.
                                    LoginActivity.this.recovery();
                                    CommonUtil.showDialog(LoginActivity.this,"密码错误！");
                                    return;
                                }
                                //更新IMEI
                                ptrInformer.setImei(imei);
                                // Same device and version stamping as the code-login path.
                                ptrInformer.setSbpp(DeviceUtil.getDeviceBrand());
                                ptrInformer.setSbxh(DeviceUtil.getDeviceModel());
                                ptrInformer.setXtbb(DeviceUtil.getSystemVersion());
                                ptrInformer.setSn(DeviceUtil.getSerial());
                                ptrInformer.setBbh(currentVersion);
                                ptrInformer.setBbmc(currentVersionName);
                                ptrInformer.setScdlsj(new Date());
                                RequestUtil.updatePtrInformer(ptrInformer,mHandler);
                            }
                        }else{
                            LoginActivity.this.recovery();
                            CommonUtil.showMessage(LoginActivity.this,"该号码未注册");
                        }
                    }
                    break;
                case PTR.WHAT_UPDATE_INFORMER:
                    // Any arg1 other than FLAG_FAIL counts as success; the updated record goes to
                    // MainActivity as an extra and this screen closes.
                    if(msg.arg1!=PTR.FLAG_FAIL){
                        Intent intent=new Intent(LoginActivity.this,MainActivity.class);
                        intent.putExtra("ptrInformer",ptrInformer);
                        startActivity(intent);
                        LoginActivity.this.finish();
                    }else{
                        CommonUtil.showMessage(LoginActivity.this,msg.obj.toString());
                        LoginActivity.this.recovery();
                    }
                    break;
                // A message whose what equals this view id opens registration just like the
                // register button.
                case R.id.login_to_register:
                    Intent intent1=new Intent(LoginActivity.this,RegisterPhoneActivity.class);
                    intent1.putExtra("imei",imei);
                    startActivity(intent1);
                    LoginActivity.this.finish();
                    break;
                default:
            }
        }
    }
}
