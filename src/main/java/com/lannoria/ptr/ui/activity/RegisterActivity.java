/*
 * Drives the second registration step: it sends an SMS verification code to the phone passed in
 * from the phone-entry screen, checks that code and a six-digit numeric password typed twice, then
 * either creates a new PtrInformer or changes the password of the one passed in. SMSSDK results
 * and RequestUtil replies both arrive as Messages on SafeHandler, which switches on msg.what to
 * choose the next step. The "changepassword" extra selects between the two modes and is carried
 * back when the back key is pressed. The SMS event handler is registered in initdata and
 * unregistered in onDestroy. While a request is pending, a looping animation replaces the form
 * until recovery() restores it.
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
import com.lannoria.ptr.utils.CommonUtil;
import com.lannoria.ptr.utils.CountDownUtil;
import com.lannoria.ptr.utils.DeviceUtil;
import com.lannoria.ptr.utils.RequestUtil;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * @description:用户注册界面
 */
public class RegisterActivity extends BaseActivity {
    private static Log log = LogManager.getLog(RegisterActivity.class);
    private SafeHandler mHandler;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private LinearLayout passwordLine;
    private TextView getCodeText;
    private TextView goLoginText;
    private View inputView;
    private LottieAnimationView animationView;
    private float mWidth, mHeight;
    private TextView registerBtn;
    //Smssdk提供的回调监听
    private EventHandler eventHandler;//具体的操作有一个监听，去编写监听事件
    /**
     * Passed with each code request; its onSendMessage returns false for every country and phone
     * and does nothing else.
     */
    private OnSendMessageHandler listener;
    private LinearLayout codeLine;
    //底部标题
    private TextView bottomTitle;
    /**
     * Only the exact text "changepassword" selects password change; null, empty or any other value
     * means a new registration.
     */
    private String changepasswordFlag;
    /**
     * Null unless the caller put a PtrInformer extra, which RegisterPhoneActivity does only in
     * change-password mode; a new registration builds a fresh one after the code is confirmed.
     */
    private PtrInformer ptrInformer; //采集人员信息
    private String imei;
    private String phone;
    //获取版本号(内部识别号)
    private int currentVersion;
    //获取版本好名称
    private String currentVersionName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        hideNavigationBarStatusBar();
        // The handler must exist before initdata runs, because the SMS event handler registered
        // there posts into mHandler.
        mHandler=new SafeHandler(this);
        initView();
        initdata();
        initEvent();
    }

    /**
     * @description:界面控件初始化
     */
    private void initView(){
        codeEdit=findViewById(R.id.register_verification_code);
        getCodeText=findViewById(R.id.register_get_verification_code);
        passwordLine=findViewById(R.id.register_password_line);
        passwordEdit=findViewById(R.id.register_password);
        confirmEdit=findViewById(R.id.register_password_confirm);
        goLoginText=findViewById(R.id.register_login);
        inputView=findViewById(R.id.register_input_layout);
        registerBtn=findViewById(R.id.register_btn);
        codeLine=findViewById(R.id.login_verification_lay);
        animationView=findViewById(R.id.animation_view);
        bottomTitle = findViewById(R.id.login_copyright);
    }

    /**
     * @description:数据初始化
     */
    private void initdata(){
        // The bottom line text comes from ParamManager, with the built-in default used when the
        // parameter is absent.
        String param = ParamManager.getParam("BOTTOMTITLE","技术支持© 示例科技");
        bottomTitle.setText(param);
        //初始化短信验证码的监听事件
        eventHandler=new EventHandler(){//相当于一个对象，相当于new了一个EventHandler
            @Override
            public void afterEvent(int event, int result, Object data) {
                super.afterEvent(event, result, data);
                // what carries the SMSSDK event code, arg1 the result code and obj the event data,
                // so SafeHandler can handle these in the same switch as the PTR messages.
                Message message=new Message();
                message.what=event;
                message.arg1=result;
                message.obj=data;
                mHandler.sendMessage(message);
            }
        };
        //第一步赋予事件
        SMSSDK.registerEventHandler(eventHandler);
        listener=new OnSendMessageHandler(){
            @Override
            public boolean onSendMessage(String country, String phone) {
                return false;
            }
        };
        Intent intent=getIntent();
        imei=intent.getStringExtra("imei");
        // When the caller sent no IMEI (null or empty), it is read from the device; if that
        // throws, the trace is printed and imei keeps its null or empty value.
        if(imei==null||"".equals(imei)){
            try{
                imei=DeviceUtil.getIMEI(this);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        phone=intent.getStringExtra("phone");
        changepasswordFlag=intent.getStringExtra("changepassword");
        // Null unless the intent carried a PtrInformer extra; the change-password branch in
        // SafeHandler only acts when it is non-null.
        ptrInformer=(PtrInformer) intent.getSerializableExtra("ptrInformer");
        // If the package lookup fails, the error is only logged, so currentVersion stays 0 and
        // currentVersionName stays null, and those values go into a new record.
        try{
            //获取包管理者对象
            PackageManager pm=getPackageManager();
            //获取包的基本信息对象
            PackageInfo packageInfo=pm.getPackageInfo(getPackageName(),0);

            //获取版本号(内部识别号)
            currentVersion=packageInfo.versionCode;
            //获取版本好名称
            currentVersionName=packageInfo.versionName;
        } catch(PackageManager.NameNotFoundException nameNotFoundException){
            log.error("获取版本信息失败"+nameNotFoundException);
            nameNotFoundException.printStackTrace();//打印错误信息
        }
    }

    /**
     * @description:界面事件处理
     */
    private void initEvent(){
        registerBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // verifyInput shows its own message for the first failing check, so a false result
                // just leaves the form as it is.
                if(!verifyInput()){
                    return;
                }
                // The form stays hidden behind the animation until SafeHandler calls recovery() on
                // a failure or leaves this screen on success.
                startAnima();
                // The outcome returns through eventHandler as EVENT_SUBMIT_VERIFICATION_CODE; the
                // country code "86" matches the one used when the code was requested.
                SMSSDK.submitVerificationCode("86",phone,codeEdit.getText().toString());
            }
        });
       //点击获取验证码按钮
        getCodeText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The template code comes from ParamManager with a built-in fallback and is passed
                // unchanged to SMSSDK.
                String yzm = ParamManager.getParam("TEMPCODE","6977571");
                SMSSDK.getVerificationCode("86",phone,yzm,listener);
                // After each request the button text counts down for 60 * 1000 ms, which is 60
                // seconds; a failed request is reported only later, as
                // EVENT_GET_VERIFICATION_CODE.
                new CountDownUtil(getCodeText).setCountDownMillis(60 * 1000).setCountDownColor(R.color.colorPrimaryDark,R.color.colorPrimaryDark).start();
            }
        });
        goLoginText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Leaves registration for the login screen and passes the IMEI along; finish()
                // removes this screen, so pressing back from login does not return here.
                Intent intent=new Intent(RegisterActivity.this,LoginActivity.class);
                intent.putExtra("imei",imei);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * @description:加载 walking.json 动画
     */
    private void startAnima(){
        // Swaps the input form for a looping animation; recovery() reverses these visibility
        // changes.
        inputView.setVisibility(View.GONE);
        animationView.setAnimation("walking.json");
        animationView.setVisibility(View.VISIBLE);
        animationView.loop(true);
        animationView.playAnimation();
    }

    /**
     * @description:验证输入
     */
    private boolean verifyInput(){
        // Checks run in this order and stop at the first failure: code present, password present,
        // exactly 6 characters, digits only, confirmation present, confirmation equal. For
        // example, "12a456" passes the length check and fails the digits check.
        if(codeEdit.getText().toString()==null||"".equals(codeEdit.getText().toString())){
            CommonUtil.showMessage(this,"请输入验证码！");
            return false;
        }
        if(passwordEdit.getText().toString()==null||"".equals(passwordEdit.getText().toString())){
            CommonUtil.showMessage(this,"请输入密码！");
            return false;
        }
        if(passwordEdit.getText().length()!=6){
            CommonUtil.showMessage(this,"请输入6位密码！");
            return false;
        }
        // The pattern also matches an empty string, but an empty password has already been
        // rejected above.
        if(!passwordEdit.getText().toString().matches("^[0-9]*$")){
            CommonUtil.showMessage(this,"请输入数字！");
            return false;
        }
        if(confirmEdit.getText().toString()==null||"".equals(confirmEdit.getText().toString())){
            CommonUtil.showMessage(this,"请再次输入密码！");
            return false;
        }
        // The two entries are compared as text, so the confirmation must match character for
        // character.
        if(!passwordEdit.getText().toString().equals(confirmEdit.getText().toString())){
            CommonUtil.showMessage(this,"密码输入不一致！");
            return false;
        }
        return true;
    }

    /**
     * @description:md5加密
     */
    private String getMd5(String text){
        String md5=MD5.getMD5ValueOfString(text);
        String md52=MD5.getMD5ValueOfString(md5);
        return md52;
    }

    /**
     * @description:页面表单复原
     */
    private void recovery(){
        // Stops the animation started by startAnima and shows the form again, so the user can
        // correct the input and retry.
        animationView.cancelAnimation();
        animationView.setVisibility(View.GONE);
        inputView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy(){
        // Balances registerEventHandler in initdata, so SMS events stop being delivered to this
        // screen after it is destroyed.
        super.onDestroy();
        //注销用过的回调接口
        SMSSDK.unregisterEventHandler(eventHandler);
    }


    /**
     * Holds the activity only weakly, so a message that arrives after the screen has been
     * collected is dropped and does not touch it.
     */
    private class SafeHandler extends Handler{
        WeakReference<RegisterActivity> mContext=null;

        public SafeHandler(RegisterActivity currentContext){
            mContext=new WeakReference<RegisterActivity>(currentContext);
        }

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            RegisterActivity currentContext=mContext.get();
            if(currentContext!=null){
                // The PTR and SMSSDK.EVENT_ constants all serve as case labels in this one switch,
                // so their values must differ or the switch will not compile.
                switch(msg.what){
                    // On failure the form is restored and msg.obj is shown as text; otherwise the
                    // user is sent to log in, with the IMEI passed along.
                    case PTR.WHAT_UPDATE_INFORMER://注册
                        if(msg.arg1==PTR.FLAG_FAIL){
                            recovery();
                            CommonUtil.showMessage(RegisterActivity.this,msg.obj.toString());
                        } else{
                            Intent intent=new Intent(RegisterActivity.this,LoginActivity.class);
                            intent.putExtra("imei",imei);
                            startActivity(intent);
                            finish();
                        }
                        break;
                    case SMSSDK.EVENT_GET_VERIFICATION_CODE://获取验证码
                        // Only a failure is reported; a success needs no action because the
                        // countdown is already running.
                        if(msg.arg1!=SMSSDK.RESULT_COMPLETE){
                            CommonUtil.showMessage(RegisterActivity.this,"获取验证码失败！");
                        }
                        break;
                    case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE://提交验证码
                        if(msg.arg1==SMSSDK.RESULT_COMPLETE){
                            // The test reduces to "the flag is not exactly changepassword", so a
                            // missing or empty flag means a new registration.
                            if(changepasswordFlag==null||"".equals(changepasswordFlag)||!"changepassword".equals(changepasswordFlag)){
                                //新增
                                ptrInformer=new PtrInformer();
                                // The record is filled from the phone, device details, app version
                                // and the new password; setJbrzt and setTbbj get the fixed values
                                // "1" and "0", and both Date fields get the current time.
                                ptrInformer.setSjhm(phone);
                                ptrInformer.setZcsj(new Date());
                                ptrInformer.setImei(imei);
                                ptrInformer.setSbpp(DeviceUtil.getDeviceBrand());
                                ptrInformer.setSbxh(DeviceUtil.getDeviceModel());
                                ptrInformer.setXtbb(DeviceUtil.getSystemVersion());
                                ptrInformer.setSn(DeviceUtil.getSerial());
                                ptrInformer.setBbh(currentVersion);
                                ptrInformer.setBbmc(currentVersionName);
                                ptrInformer.setJbrzt("1");
                                ptrInformer.setScdlsj(new Date());
                                ptrInformer.setTbbj("0");
                                ptrInformer.setDlmm(passwordEdit.getText().toString());
                                // mHandler is passed along with the record so the request can
                                // report back to this switch.
                                RequestUtil.savePtrInformer(ptrInformer,mHandler);
                            } else{
                                //修改密码
                                if(ptrInformer!=null){
                                    ptrInformer.setDlmm(passwordEdit.getText().toString());
                                    // Only the password of the passed record is changed before it
                                    // is sent for update.
                                    RequestUtil.updatePtrInformerPassword(ptrInformer,mHandler);
                                }
                            }
                        } else{
                            // Any result other than RESULT_COMPLETE is shown as a wrong code, and
                            // the form returns so the user can try again.
                            recovery();
                            CommonUtil.showMessage(RegisterActivity.this,"验证码错误！");
                        }
                        break;
                    // On success the new record is handed to MainActivity, so a newly registered
                    // user goes straight in; on failure the form is restored and msg.obj is shown.
                    case PTR.WHAT_SAVE_INFORMER:
                        if(msg.arg1==PTR.FLAG_FAIL){
                            recovery();
                            CommonUtil.showMessage(RegisterActivity.this,msg.obj.toString());
                        } else{
                            Intent intent=new Intent(RegisterActivity.this,MainActivity.class);
                            intent.putExtra("ptrInformer",ptrInformer);
                            startActivity(intent);
                            finish();
                        }
                        break;
                }
            }
        }
    }



    /**
     * 按返回键回到手机号输入页面
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back reopens the phone-entry screen with the IMEI and the current mode flag, so a
        // change-password flow stays in that mode; the event is still passed to super.onKeyDown
        // afterwards.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                if(event.getAction()==KeyEvent.ACTION_DOWN){
                    Intent intent = new Intent(this,RegisterPhoneActivity.class);
                    intent.putExtra("imei",imei);
                    intent.putExtra("changepassword",changepasswordFlag);
                    startActivity(intent);
                    this.finish();
                }
        }
        return super.onKeyDown(keyCode,event);
    }
}
