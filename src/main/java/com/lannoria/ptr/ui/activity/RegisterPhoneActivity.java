/*
 * First step of both registration and password change: it reads an 18-character ID number and a
 * phone number, requires the birth date inside the ID to give an age of at least 18, then asks
 * RequestUtil whether the phone is already registered. The answer arrives on SafeHandler, which
 * combines it with the "changepassword" extra. A new number goes on to RegisterActivity, a
 * registered number in registration mode only gets a dialog, and a registered number in
 * change-password mode goes on with its record. An unregistered number in change-password mode
 * gets a confirmation alert. The back key needs two presses to exit in registration mode and
 * returns to login in change-password mode.
 */
package com.lannoria.ptr.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoria.client.base.util.DateUtil;
import com.lannoria.ptr.R;
import com.lannoria.ptr.bean.PtrInformer;
import com.lannoria.ptr.common.Log;
import com.lannoria.ptr.common.LogManager;
import com.lannoria.ptr.config.PTR;
import com.lannoria.ptr.config.ParamManager;
import com.lannoria.ptr.utils.CommonUtil;
import com.lannoria.ptr.utils.DeviceUtil;
import com.lannoria.ptr.utils.RequestUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * @description:注册及修改密码的手机号、身份证号输入界面
 */
public class RegisterPhoneActivity extends BaseActivity {

    private static Log log = LogManager.getLog(RegisterPhoneActivity.class);
    private SafeHandler mHandler;
    private EditText phoneEdit;//手机号码
    private TextView goLogin;
    private TextView nextText;
    private EditText idEdit;
    //底部标题
    private TextView bottomTitle;
    /**
     * Only the exact text "changepassword" selects password change; null, empty or anything else
     * means registration.
     */
    private String changepasswordFlag ;
    private PtrInformer ptrInformer;//采集人员信息
    private String imei;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);
        hideNavigationBarStatusBar();
        // Created before initEvent, so the query started by the next button has a handler to
        // report to.
        mHandler=new SafeHandler(this);
        initView();
        initdata();
        initEvent();
    }

    /**
     * @description:界面控件初始化
     */
    private  void initView(){
        phoneEdit=findViewById(R.id.register_phone_edit);
        goLogin=findViewById(R.id.register_login_text);
        nextText=findViewById(R.id.register_btn);
        idEdit=findViewById(R.id.register_id_edit);
        bottomTitle = findViewById(R.id.login_copyright);
        // The bottom text and the allowed ID characters both come from ParamManager, with built-in
        // defaults.
        String param = ParamManager.getParam("BOTTOMTITLE","技术支持© 示例科技");
        bottomTitle.setText(param);
        String idNumberDigits=ParamManager.getParam("ID_NUMBER_DIGITS","0123456789xyXY");
        // A non-empty character set limits what can be typed into the ID field; a null or empty
        // value leaves the field's input as it was.
        if(idNumberDigits!=null&&!"".equals(idNumberDigits)){
            idEdit.setKeyListener(DigitsKeyListener.getInstance(idNumberDigits));
        }
    }
    /**
     * @description:数据初始化
     */
    private void initdata(){
        Intent intent=getIntent();
        imei=intent.getStringExtra("imei");
        changepasswordFlag=intent.getStringExtra("changepassword");
        // Without an IMEI from the caller, it is read from the device; a failure is only printed,
        // and imei may stay null or empty.
        if(imei==null||"".equals(imei)){
            try{
                imei=DeviceUtil.getIMEI(this);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * 事件处理
     */
    private void initEvent(){
        //点击返回登录
        goLogin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent=new Intent(RegisterPhoneActivity.this,LoginActivity.class);
                intent.putExtra("imei",imei);
                startActivity(intent);
                finish();
            }
        });
        //点击下一步
        nextText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // verifyGetcode shows its own message, so on failure nothing is queried.
                if(!verifyGetcode()){
                    return;
                }
                // The lookup uses only the phone number; mHandler is passed so the result can come
                // back to SafeHandler.
                RequestUtil.queryInformerBySjhm(phoneEdit.getText().toString(),mHandler);
            }
        });
    }

    /**
     * @description:验证输入
     */
    private boolean verifyGetcode(){
        // Checks stop at the first failure, in this order: ID present, ID exactly 18 characters,
        // birth date not in the future, age at least 18, phone present, phone pattern.
        if(idEdit.getText().toString()==null||"".equals(idEdit.getText().toString())){
            CommonUtil.showMessage(this,"请输入身份证号！");
            return false;
        }
        if(idEdit.getText().length()!=18){
            CommonUtil.showDialog(this,"请输入正确的身份证号");
            return false;
        }
        // Characters 6 to 13 of the ID are read as a yyyyMMdd birth date; a date later than now
        // makes getAgeByDate return -1.
        int age=getAgeByDate(DateUtil.stringToDate2(idEdit.getText().toString().substring(6,14),"yyyyMMdd"));
        if(age==-1){
            CommonUtil.showMessage(this,"请输入正确的身份证号！");
            return false;
        }
        if(age<18){
            CommonUtil.showMessage(this,"需年满18周岁才能注册！");
            return false;
        }
        if(phoneEdit.getText().toString()==null||"".equals(phoneEdit.getText().toString())){
            CommonUtil.showMessage(this,"请输入手机号码！");
            return false;
        }
        // Accepts exactly 11 digits starting with 1, that is a three-digit prefix matching one of
        // the alternatives followed by 8 more digits. An 11-digit string starting with 2 fails,
        // and so does a 10-digit string starting with 1.
        if(!phoneEdit.getText().toString().matches("(1[0-9][0-9]|15[0-9]|18[0-9])\\d{8}")){
            CommonUtil.showMessage(this,"手机格式有误，请重新输入！");
            return false;
        }
        return true;
    }

    /**
     * @description:根据身份证日期得到年龄
     */
    private int getAgeByDate(Date birthDate){
        Calendar calendar=Calendar.getInstance();
        // A birth date later than now gives -1, which the caller treats as an invalid ID.
        if(calendar.getTimeInMillis()-birthDate.getTime()<0){
            return -1;
        }
        int yearNow=calendar.get(Calendar.YEAR);
        int monthNow=calendar.get(Calendar.MONTH);
        int dayNow=calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(birthDate);
        // Counts whole years: the year difference drops by one while this year's birthday month
        // and day are still ahead. For example, a year difference of 18 with monthSpeace 0 and
        // daySpeace -1 gives 17, so registration is refused.
        int yearSpeace=yearNow-calendar.get(Calendar.YEAR);
        int monthSpeace=monthNow-calendar.get(Calendar.MONTH);
        int daySpeace=dayNow-calendar.get(Calendar.DAY_OF_MONTH);
        if((monthSpeace<0)||(monthSpeace==0&&daySpeace<0)){
            return yearSpeace-1;
        } else{
            return yearSpeace;
        }
    }

    /**
     * 内部Handler类
     */
    private class SafeHandler extends Handler{
        //弱引用
        WeakReference<RegisterPhoneActivity> mContext=null;

        /**
         * Keeps only a weak reference, so a reply that arrives after the activity has been
         * collected is ignored.
         */
        public SafeHandler(RegisterPhoneActivity currentContext){
            mContext=new WeakReference<RegisterPhoneActivity>(currentContext);
        }

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            RegisterPhoneActivity currentContext=mContext.get();
            if(currentContext!=null){
                switch(msg.what){

                    case PTR.WHAT_QUERY_INFORMER://根据电话号码去查询 PtrInformer
                        if(msg.arg1==PTR.FLAG_FAIL){
                            CommonUtil.showMessage(currentContext,msg.obj.toString());
                        } else{
                            //查询到数据则该号码已注册
                            Vector<PtrInformer> vector=(Vector<PtrInformer>) msg.obj;
                            // msg.obj is cast to a Vector of PtrInformer; a non-empty result means
                            // the number is registered, and the first record is kept.
                            if(vector!=null&&vector.size()>0){
                                //已注册
                                ptrInformer=vector.get(0);
                                // Same mode test as elsewhere: anything other than exactly
                                // "changepassword" counts as registration.
                                if(changepasswordFlag==null||"".equals(changepasswordFlag)||!"changepassword".equals(changepasswordFlag)){
                                    CommonUtil.showDialog(currentContext,"该号码已注册");
                                } else{
                                    //修改密码
                                    Intent intent=new Intent(RegisterPhoneActivity.this,RegisterActivity.class);
                                    // In change-password mode the found record and the flag are
                                    // passed on, so RegisterActivity changes that record's
                                    // password.
                                    intent.putExtra("imei",imei);
                                    intent.putExtra("phone",phoneEdit.getText().toString());
                                    intent.putExtra("changepassword","changepassword");
                                    intent.putExtra("ptrInformer",ptrInformer);
                                    startActivity(intent);
                                    RegisterPhoneActivity.this.finish();
                                }
                            } else{
                                // With no record in registration mode, RegisterActivity gets only
                                // the IMEI and the phone and builds a new record.
                                if(changepasswordFlag==null||"".equals(changepasswordFlag)||!"changepassword".equals(changepasswordFlag)){
                                    //未注册
                                    Intent intent=new Intent(RegisterPhoneActivity.this,RegisterActivity.class);
                                    intent.putExtra("imei",imei);
                                    intent.putExtra("phone",phoneEdit.getText().toString());
                                    startActivity(intent);
                                    RegisterPhoneActivity.this.finish();
                                } else{
                                    //修改密码
                                    CommonUtil.showAlert(RegisterPhoneActivity.this,"该号码未注册，是否注册？",false,true,PTR.WHAT_CONFIRM,RegisterPhoneActivity.this.mHandler);
                                }

                            }

                        }
                        break;
                    // The alert above was given PTR.WHAT_CONFIRM and mHandler; this case opens
                    // RegisterActivity without the changepassword extra, so it runs as a new
                    // registration.
                    case PTR.WHAT_CONFIRM:
                        Intent intent=new Intent(RegisterPhoneActivity.this,RegisterActivity.class);
                        intent.putExtra("imei",imei);
                        intent.putExtra("phone",phoneEdit.getText().toString());
                        startActivity(intent);
                        RegisterPhoneActivity.this.finish();
                        break;
                }
            }
        }
    }
    /**
     * 按两次返回退出程序
     */
    private long exitTime=0;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                if(event.getAction()==KeyEvent.ACTION_DOWN){
                    //非修改密码时按两次退出，修改密码时返回登录页面
                    if(changepasswordFlag==null||"".equals(changepasswordFlag)||!"changepassword".equals(changepasswordFlag)){
                         // In registration mode the first back press only shows a toast and
                         // records the time, and a second press within 2000 ms finishes the
                         // screen; returning true keeps the default back action from also running.
                         if((System.currentTimeMillis()-exitTime)>2000){
                            Toast.makeText(getApplicationContext(),"再按一次退出程序",Toast.LENGTH_SHORT).show();
                            exitTime=System.currentTimeMillis();
                        } else{
                            finish();
                        }
                        return true;
                    } else{
                        //修改密码
                        Intent it=new Intent(RegisterPhoneActivity.this,LoginActivity.class);
                        // In change-password mode back goes to the login screen instead, and the
                        // event still goes on to super.onKeyDown.
                        it.putExtra("imei",imei);
                        startActivity(it);
                        RegisterPhoneActivity.this.finish();
                    }
                }
        }
        return super.onKeyDown(keyCode,event);
    }

}
