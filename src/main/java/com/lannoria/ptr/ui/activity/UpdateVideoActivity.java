/*
 * Collects the details of a traffic report for one or two recorded videos, uploads the videos and
 * then saves the report record. The launching intent supplies the first video path, the address,
 * the report type (reportFlag) and the informer. Each network step is asynchronous, and
 * SafeHandler receives its result as a Message. A server-time reply fills in the video time, each
 * finished upload starts the next upload or the final save, and a successful save or a confirmed
 * back alert leaves the screen. When reportFlag is "1", video two can only be recorded after a
 * countdown of WAITTIME seconds, and submit then needs both videos. Leaving through backMain
 * deletes the local video files and reopens MainActivity.
 */
package com.lannoria.ptr.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannoria.client.base.util.DateUtil;
import com.lannoria.ptr.R;
import com.lannoria.ptr.bean.PtrInformer;
import com.lannoria.ptr.bean.PtrRecord;
import com.lannoria.ptr.config.Configure;
import com.lannoria.ptr.config.PTR;
import com.lannoria.ptr.config.ParamManager;
import com.lannoria.ptr.utils.CacheUtil;
import com.lannoria.ptr.utils.CommonUtil;
import com.lannoria.ptr.utils.FileSizeUtil;
import com.lannoria.ptr.utils.OkHttpUtil;
import com.lannoria.ptr.utils.RequestUtil;
import com.lannoria.ptr.utils.UppercaseTransInformation;
import com.lannoria.ptr.videoutil.FileUtil;
import com.lannoria.ptr.widget.HeaderView;
import com.lannoria.ptr.widget.LoadingView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Its fields are the state that the click listeners, the countdown runnable and SafeHandler share
 * across the asynchronous steps of one report.
 */
public class UpdateVideoActivity extends BaseActivity {
    private HeaderView headerView;
    private LinearLayout provinceLine;
    private TextView provinceText;
    private EditText plateEdit;
    private EditText addressText;
    private TextView dateTimeText;
    private TextView videoPathText;
    private EditText remarksEdit;
    private LinearLayout plateTypeLine;
    private TextView plateTypeText;
    private Button submitBtn;
    private ImageView firstImage;
    private ImageView secondImage;
    private TextView countDownText;
    private LinearLayout serialLine;
    private TextView serialFirst;
    private TextView serialSecond;
    private AlertDialog alertDialog;

    //已传的视频地址
    private String videoPathFirst;
    /**
     * videoPathFirst comes from the launching intent; this one stays null until onActivityResult
     * stores the path returned by VideoActivity.
     */
    private String videoPathSecond;
    //服务器视频地址
    private String serverPathFirst;
    /**
     * Built by getVideoServerPath just before each upload, and later copied into ptrRecord by
     * submitRecord as the video addresses.
     */
    private String serverPathSecond;
    //服务器时间
    private Date serverTime1;
    /**
     * Both times are written only by the WHAT_QUERY_SERVERTIME branch of SafeHandler, and
     * serverTimeFlag picks which one receives the reply.
     */
    private Date serverTime2;

    private String address;
    private String reportFlag;
    private String uploadUrl;
    /**
     * Tells SafeHandler what to do when an upload finishes: false means video two still has to be
     * sent, true means the record is saved next. With reportFlag "1" it goes false, then upload
     * one finishes, video two is uploaded and it becomes true, then upload two finishes and
     * submitRecord runs.
     */
    private boolean updateCompleteFlag = false;
    /**
     * Set to 1 or 2 by querySerTime before each request; only the latest value is kept, so the
     * handler files each reply under the most recently requested video.
     */
    private int serverTimeFlag = 1;

    private PtrRecord ptrRecord;
    private PtrInformer ptrInformer;
    /**
     * Receives every asynchronous result (server time, uploads, record save, back confirmation)
     * and drives the next step.
     */
    private SafeHandler mhandler;
    /**
     * Seconds left before video two may be recorded; the countdown runnable lowers it by one on
     * each tick.
     */
    private int waitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_video);

        // Created before initData, because initData may already call querySerTime, which hands
        // mhandler to the request.
        mhandler = new SafeHandler(this);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so the directories and configuration are set up
        // again after VideoActivity or VideoPlayActivity closes.
        Configure.initDir();
        Configure.initConfig(UpdateVideoActivity.this);
    }

    private void initView() {
        headerView = findViewById(R.id.activity_header);
        provinceLine = findViewById(R.id.update_video_province);
        provinceText = findViewById(R.id.update_video_province_text);
        plateEdit = findViewById(R.id.update_video_plate_edit);
        addressText = findViewById(R.id.update_video_address_text);
        dateTimeText = findViewById(R.id.update_video__datetime);
        videoPathText = findViewById(R.id.update_video_path);
        remarksEdit = findViewById(R.id.update_video_remarks);
        submitBtn = findViewById(R.id.update_video_submit);
        plateTypeLine = findViewById(R.id.update_video_platetype_line);
        plateTypeText = findViewById(R.id.update_video_platetype_text);
        firstImage = findViewById(R.id.update_video_first_image);
        secondImage = findViewById(R.id.update_video_second_image);
        countDownText = findViewById(R.id.update_video_countdown_text);
        serialLine = findViewById(R.id.update_video_serial_line);
        serialFirst = findViewById(R.id.update_video_serial_first);
        serialSecond = findViewById(R.id.update_video_serial_second);
    }

    private void initData() {
        headerView.setTitle("举报信息");
        plateTypeText.setText("小型汽车");
        //号牌号码字母转为大写
        plateEdit.setTransformationMethod(new UppercaseTransInformation());
        //号牌可输入字符限制
        String plateNumberDigits = ParamManager.getParam("PLATE_NUMBER_DIGITS");
        // The key listener is only replaced when the parameter holds characters; otherwise the
        // plate field keeps its default input.
        if (plateNumberDigits != null && !"".equals(plateNumberDigits)) {
            plateEdit.setKeyListener(DigitsKeyListener.getInstance(plateNumberDigits));
        }
        //获取上传地址
        uploadUrl = ParamManager.getParam("UPLOAD_URL");
        // A fresh record per screen; its id is sent as id (and as relationCode for reportFlag "1")
        // with every upload and is appended to the server paths.
        ptrRecord = new PtrRecord();

        Intent intent = getIntent();
        address = intent.getStringExtra("address");
        if (address != null && !"".equals(address)) {
            addressText.setText(address);
        }
        reportFlag = intent.getStringExtra("reportFlag");
        ptrInformer = (PtrInformer) intent.getSerializableExtra("ptrInformer");

        videoPathFirst = intent.getStringExtra("videoPath");
        if (videoPathFirst != null && !"".equals(videoPathFirst)) {
            File file = new File(videoPathFirst);
            // The video counts as usable only if the file exists and its size in KB is above zero.
            // Otherwise a dialog is shown and no server time is requested, so dateTimeText stays
            // empty and verifyInput blocks submit.
            if (file.exists() && FileSizeUtil.getFileOrFilesSize(videoPathFirst, FileSizeUtil.SIZETYPE_KB) > 0) {
                Uri videoUri = Uri.fromFile(new File(videoPathFirst));
                Glide.with(UpdateVideoActivity.this).load(videoUri).error(R.drawable.icon_picture).centerCrop().into(firstImage);
                if ("1".equals(reportFlag)) {
                    countDownText.setVisibility(View.VISIBLE);
                    submitBtn.setEnabled(false);
                    headerView.setTitle("违停举报信息");
                    serialLine.setVisibility(View.VISIBLE);
                    // The default "300" gives a countdown that starts at "05:00"; a value that is
                    // not an integer makes parseInt throw here.
                    waitTime = Integer.parseInt(ParamManager.getParam("WAITTIME","300"));
                    countDownText.setText(getStrRecordTime(waitTime) + "后可拍摄视频二");
                    // Starts the countdown, whose first tick runs one second from now on the plain
                    // handler.
                    handler.postDelayed(runnable, 1000);
                } else {
                    headerView.setTitle("不礼让行人举报信息");
                    secondImage.setVisibility(View.GONE);
                    countDownText.setVisibility(View.GONE);
                    serialLine.setVisibility(View.GONE);
                    submitBtn.setEnabled(true);
                }
                // The reply fills serverTime1 and the displayed date, which verifyInput requires
                // before any submit.
                querySerTime(1);
            } else {
                CommonUtil.showDialog(UpdateVideoActivity.this, "未查询到视频地址，请重新拍摄！");
            }
        } else {
            CommonUtil.showDialog(UpdateVideoActivity.this, "未查询到视频地址，请重新拍摄！");
        }
    }

    private void querySerTime(int serverTimeFlag) {
        this.serverTimeFlag = serverTimeFlag;
        RequestUtil.getServerTime(mhandler);
    }

    /**
     * Splits seconds into minutes and seconds, both zero-padded to two digits: 300 gives "05:00",
     * 75 gives "01:15". Minutes above 99 print with more digits.
     */
    private String getStrRecordTime(int time) {
        int minute = time / 60;
        int seconds = time % 60;

        return String.format(Locale.CHINA, "%02d:%02d", minute, seconds);
    }

    /**
     * Main-thread handler used only for the countdown, kept apart from mhandler, which carries the
     * request results.
     */
    private Handler handler = new Handler();
    //每秒更新一次文字
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // At zero the countdown text is hidden, the video two slot is shown and submit is
            // enabled; because nothing is posted again, the ticking stops. From 300 this happens
            // after about 300 one-second ticks.
            if (waitTime == 0) {
                countDownText.setVisibility(View.GONE);
                secondImage.setVisibility(View.VISIBLE);
                submitBtn.setEnabled(true);
                serialSecond.setText("点击可拍摄视频二");
                mhandler.removeCallbacks(runnable);
            } else {
                // Decrements first and then reposts itself, so the label shows the time remaining
                // after this tick.
                waitTime--;
                countDownText.setText(getStrRecordTime(waitTime) + "后可拍摄视频二");
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    private void initEvent() {
        headerView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backMainAlert();
            }
        });
        firstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays video one only when its file exists and has a non-zero size; otherwise
                // only a message is shown.
                if (videoPathFirst != null && !"".equals(videoPathFirst)) {
                    File file = new File(videoPathFirst);
                    if (file.exists() && FileSizeUtil.getFileOrFilesSize(videoPathFirst, FileSizeUtil.SIZETYPE_KB) > 0) {
                        Intent intent = new Intent(UpdateVideoActivity.this, VideoPlayActivity.class);
                        intent.putExtra("videoPath", videoPathFirst);
                        startActivity(intent);
                    } else {
                        CommonUtil.showMessage(UpdateVideoActivity.this, "未查询到视频地址，无法播放");
                    }
                } else {
                    CommonUtil.showMessage(UpdateVideoActivity.this, "未查询到视频地址，无法播放");
                }
            }
        });
        secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If video two already exists it is played; otherwise VideoActivity is opened to
                // record it, and the result comes back through onActivityResult.
                if (videoPathSecond != null && !"".equals(videoPathSecond)
                        && new File(videoPathSecond).exists()
                        && FileSizeUtil.getFileOrFilesSize(videoPathSecond, FileSizeUtil.SIZETYPE_KB) > 0) {
                    Intent intent = new Intent(UpdateVideoActivity.this, VideoPlayActivity.class);
                    intent.putExtra("videoPath", videoPathSecond);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(UpdateVideoActivity.this, VideoActivity.class);
                    intent.putExtra("secendVideo", "secendVideo");
                    intent.putExtra("reportFlag", "1");
                    // The request code must match the check in onActivityResult.
                    startActivityForResult(intent, PTR.WHAT_VIDEO_SECOND);
                }
            }
        });
        provinceLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a province picker from widget_province. Each of the 31 listed text views,
                // when present in the layout, copies its text into provinceText and closes the
                // dialog; ids missing from the layout are skipped.
                final AlertDialog.Builder builder = new AlertDialog.Builder(UpdateVideoActivity.this);
                View contentView = View.inflate(UpdateVideoActivity.this, R.layout.widget_province, null);
                builder.setView(contentView);
                builder.setCancelable(true);

                final AlertDialog dialog = builder.create();
                int[] ids = new int[]{
                        R.id.province_text_01,
                        R.id.province_text_02,
                        R.id.province_text_03,
                        R.id.province_text_04,
                        R.id.province_text_05,
                        R.id.province_text_06,
                        R.id.province_text_07,
                        R.id.province_text_08,
                        R.id.province_text_09,
                        R.id.province_text_10,
                        R.id.province_text_11,
                        R.id.province_text_12,
                        R.id.province_text_13,
                        R.id.province_text_14,
                        R.id.province_text_15,
                        R.id.province_text_16,
                        R.id.province_text_17,
                        R.id.province_text_18,
                        R.id.province_text_19,
                        R.id.province_text_20,
                        R.id.province_text_21,
                        R.id.province_text_22,
                        R.id.province_text_23,
                        R.id.province_text_24,
                        R.id.province_text_25,
                        R.id.province_text_26,
                        R.id.province_text_27,
                        R.id.province_text_28,
                        R.id.province_text_29,
                        R.id.province_text_30,
                        R.id.province_text_31,
                };
                for (int id : ids) {
                    TextView textView = contentView.findViewById(id);
                    if (textView != null) {
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // provinceText becomes the plate prefix that uploadVideo,
                                // getVideoServerPath and submitRecord put in front of the typed
                                // plate.
                                provinceText.setText(((TextView) v).getText());
                                dialog.dismiss();
                            }
                        });
                    }
                }
                dialog.show();
                // The window attributes are changed after show(), making the dialog span the full
                // screen width, centred, with its height fitted to the content.
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.gravity = Gravity.CENTER;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(params);
            }
        });
        plateTypeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertPlateType();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading popup shown here blocks the back key (see onKeyDown) until a failure
                // or the final save dismisses it.
                if (verifyInput()) { //验证
                    LoadingView.getInstance().show(UpdateVideoActivity.this, plateEdit);
                    LoadingView.getInstance().setText("正在提交视频一...");
                    uploadVideo("1");
                    // Only upload one starts here. For reportFlag "1" the flag ends up false, so
                    // the first WHAT_FTP_UPLOADED sends video two; for any other type it stays
                    // true, so that message saves the record at once.
                    updateCompleteFlag = true;
                    if ("1".equals(reportFlag)) {
                        updateCompleteFlag = false;
                    }
                }
            }
        });
    }

    /**
     * Sends one video with the informer and form fields. Index "1" sends videoPathFirst with
     * serverTime1, and any other index sends videoPathSecond with serverTime2. getVideoServerPath
     * runs first so the matching server path is ready when submitRecord needs it.
     */
    private void uploadVideo(String index) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("id", ptrRecord.getId());
        paramMap.put("platform", "app");
        paramMap.put("jbrsj", ptrInformer.getSjhm());
        paramMap.put("jbrxm", ptrInformer.getXm());
        paramMap.put("jbrxb", ptrInformer.getXb());
        paramMap.put("wfdd", addressText.getText().toString());
        paramMap.put("bjbhphm", provinceText.getText().toString() + plateEdit.getText().toString().toUpperCase());
        // The plate type travels as the code that dictionary "6" maps from the displayed type
        // name, not as the name itself.
        paramMap.put("bjbhpzl", CacheUtil.getDictCode("6", plateTypeText.getText().toString()));
        // fileIndex and relationCode are added only for two-video reports.
        if ("1".equals(reportFlag)) {
            paramMap.put("fileIndex", index);
            paramMap.put("relationCode", ptrRecord.getId());
        }
        if ("1".equals(index)) {
            paramMap.put("fileName", videoPathFirst);
            paramMap.put("videoDate", serverTime1);
            getVideoServerPath(index);
            OkHttpUtil.upLoadFile(uploadUrl, paramMap, new File(videoPathFirst), mhandler);
        } else {
            paramMap.put("fileName", videoPathSecond);
            paramMap.put("videoDate", serverTime2);
            getVideoServerPath(index);
            OkHttpUtil.upLoadFile(uploadUrl, paramMap, new File(videoPathSecond), mhandler);
        }
    }

    private void alertPlateType() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UpdateVideoActivity.this);
        builder.setTitle("选择车牌种类");
        // The choices are the names in dictionary "6". The dialog is kept in alertDialog so that
        // the item listener can dismiss it.
        final String[] items = CacheUtil.getDictNameList("6");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                plateTypeText.setText(items[which]);
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Checks run in a fixed order: plate, plate type, new-energy rule, address, time, remarks,
     * video one, then video two for reportFlag "1". The first failure shows its dialog and returns
     * false.
     */
    private boolean verifyInput() {
        if (plateEdit.getText().toString() == null || "".equals(plateEdit.getText().toString())) {
            CommonUtil.showDialog(UpdateVideoActivity.this, "请输入车牌号码");
            return false;
        } else if (plateTypeText.getText().toString() == null || "".equals(plateTypeText.getText().toString())) {
            CommonUtil.showDialog(UpdateVideoActivity.this, "请选择号牌种类");
            return false;
        } else {//可传号码中为新能源则 车辆类型也只能是新能源
            // A plate of exactly 7 typed characters (the province prefix is separate) is treated
            // as new-energy, and its type code must then be "51" or "52". A 6-character plate
            // skips this check.
            if (plateEdit.getText().toString().length() == 7) {
                String plateTypeInt = CacheUtil.getDictCode("6", plateTypeText.getText().toString());
                if (!"51".equals(plateTypeInt) && !"52".equals(plateTypeInt)) {
                    CommonUtil.showDialog(UpdateVideoActivity.this, "号牌号码为新能源时，号牌种类应选择新能源车型");
                    return false;
                }
            }
        }

        if (addressText.getText().toString() == null || "".equals(addressText.getText().toString())) {
            CommonUtil.showDialog(UpdateVideoActivity.this, "请输入当前详细地址");
            return false;
        } else if (dateTimeText.getText().toString() == null || "".equals(dateTimeText.getText().toString())) {
            CommonUtil.showDialog(UpdateVideoActivity.this, "无违法时间，无法提交举报信息");
            return false;
        } else if (remarksEdit.getText().toString() == null || "".equals(remarksEdit.getText().toString())) {
            CommonUtil.showDialog(UpdateVideoActivity.this, "请描述此车辆违法行为");
            return false;
        }
        if (videoPathFirst != null && !"".equals(videoPathFirst)) {
            // 文件存在、文件大小大于0

            if (!(new File(videoPathFirst).exists() && FileSizeUtil.getFileOrFilesSize(videoPathFirst, FileSizeUtil.SIZETYPE_KB) != 0)) {
                CommonUtil.showDialog(UpdateVideoActivity.this, "未查询到视频地址，无法提交举报信息");
                return false;
            }
        } else {
            CommonUtil.showDialog(UpdateVideoActivity.this, "未查询到视频地址，无法提交举报信息");
            return false;
        }

        // Only two-video reports require the second file, with the same exists and non-zero-size
        // rule as video one.
        if ("1".equals(reportFlag)) {
            if (videoPathSecond != null && !"".equals(videoPathSecond)) {
                // 文件存在、文件大小大于0
                if (!(new File(videoPathSecond).exists() && FileSizeUtil.getFileOrFilesSize(videoPathSecond, FileSizeUtil.SIZETYPE_KB) != 0)) {
                    CommonUtil.showDialog(UpdateVideoActivity.this, "未查询到第二段视频地址，无法提交举报信息");
                    return false;
                }
            } else {
                CommonUtil.showDialog(UpdateVideoActivity.this, "未查询到第二段视频地址，无法提交举报信息");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PTR.WHAT_VIDEO_SECOND && data != null) {

            videoPathSecond = data.getStringExtra("videoPath");
            if (videoPathSecond != null && !"".equals(videoPathSecond)) {
                File file = new File(videoPathSecond);
                if (file.exists() && FileSizeUtil.getFileOrFilesSize(videoPathSecond, FileSizeUtil.SIZETYPE_KB) > 0) {
                    Uri videoUri = Uri.fromFile(new File(videoPathSecond));
                    Glide.with(UpdateVideoActivity.this).load(videoUri).error(R.drawable.icon_picture).centerCrop().into(secondImage);
                    serialSecond.setText("视频二");
                    querySerTime(2);
                } else {
                    CommonUtil.showDialog(UpdateVideoActivity.this, "未查询到视频二地址，请重新拍摄！");
                }
            } else {
                CommonUtil.showDialog(UpdateVideoActivity.this, "未查询到视频二地址，请重新拍摄！");
            }
        }
    }

    /**
     * Joins the report fields with "@" after uploadUrl + "/app": the informer's getSjhm, getXm and
     * getXb, then address, plate and server time (TIME_PATTEN_TWO). For reportFlag "1" it also
     * appends "@" + index + "@" + the record id. For other types only index "1" sets a path.
     */
    private void getVideoServerPath(String index) {
        String serverPath = uploadUrl + "/app@" + ptrInformer.getSjhm() + "@" + ptrInformer.getXm() + "@" + ptrInformer.getXb() +
                "@" + addressText.getText().toString() + "@"
                + provinceText.getText().toString() + plateEdit.getText().toString().toUpperCase() + "@";

        if ("1".equals(reportFlag)) {
            if ("1".equals(index)) {
                serverPathFirst = serverPath + DateUtil.dateToString(serverTime1, DateUtil.TIME_PATTEN_TWO) + "@" + index + "@" + ptrRecord.getId();
            } else {
                serverPathSecond = serverPath + DateUtil.dateToString(serverTime2, DateUtil.TIME_PATTEN_TWO) + "@" + index + "@" + ptrRecord.getId();
            }
        } else {
            if ("1".equals(index)) {
                serverPathFirst = serverPath + DateUtil.dateToString(serverTime1, DateUtil.TIME_PATTEN_TWO);
            }
        }
    }

    /**
     * Copies the form into ptrRecord and saves it; SafeHandler gets WHAT_SAVE_PTRRECORD when the
     * save completes. wfsj always takes serverTime1, while scsj is parsed (TIME_PATTEN) from the
     * displayed text, which holds the time of video two once that video has been recorded.
     */
    private void submitRecord() {
        ptrRecord.setJbrid(ptrInformer.getId());
        ptrRecord.setHphm(provinceText.getText().toString() + plateEdit.getText().toString().toUpperCase());
        ptrRecord.setHpzl(CacheUtil.getDictCode("6", plateTypeText.getText().toString()));
        ptrRecord.setWfdd(addressText.getText().toString());
        ptrRecord.setWfms(remarksEdit.getText().toString());
        // Both status fields are always sent as "1" with a new record.
        ptrRecord.setShzt("1");
        ptrRecord.setJbyxzt("1");
        ptrRecord.setJblx(reportFlag); //举报类型  1-违停举报
        ptrRecord.setWfsj(serverTime1);

        if (dateTimeText.getText().toString() != null && !"".equals(dateTimeText.getText().toString())) {
            ptrRecord.setScsj(DateUtil.stringToDate2(dateTimeText.getText().toString(), DateUtil.TIME_PATTEN));
        }

        if ("1".equals(reportFlag)) {
            ptrRecord.setSpdz(serverPathFirst);
            ptrRecord.setSpdz2(serverPathSecond);
        } else {
            ptrRecord.setSpdz(serverPathFirst);
        }
        RequestUtil.savePtrRecord(ptrRecord, mhandler);
    }

    /**
     * Reads the activity through a weak reference and does nothing once that reference has been
     * cleared.
     */
    private class SafeHandler extends Handler {
        private WeakReference<UpdateVideoActivity> mcontetx;

        private SafeHandler(UpdateVideoActivity activity) {
            mcontetx = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpdateVideoActivity mcontext = mcontetx.get();
            if (mcontext != null) {
                // Every message type uses arg1 == PTR.FLAG_FAIL for failure; the loading view is
                // closed and msg.obj is shown as the text.
                if (msg.arg1 == PTR.FLAG_FAIL) { //失败
                    LoadingView.getInstance().dissmiss();
                    CommonUtil.showDialog(mcontext, msg.obj.toString());
                    return;
                }
                switch (msg.what) {
                    case PTR.WHAT_FTP_UPLOADED: //文件上传成功

                        // See updateCompleteFlag: the first completed upload either sends video
                        // two or goes straight to saving; the second completed upload always
                        // saves.
                        if (!updateCompleteFlag) {
                            LoadingView.getInstance().setText("正在提交视频二...");
                            uploadVideo("2");
                            updateCompleteFlag = true;
                        } else {
                            LoadingView.getInstance().setText("正在提交数据...");
                            submitRecord();
                        }
                        break;
                    case PTR.WHAT_QUERY_SERVERTIME: //获取服务器时间成功
                        // Only the first date in the reply is used. A null or empty vector leaves
                        // both the stored time and the displayed text unchanged.
                        Vector<Date> dateVector = (Vector<Date>) msg.obj;
                        if (dateVector != null && dateVector.size() > 0) {
                            if (serverTimeFlag == 1) {
                                serverTime1 = dateVector.get(0);
                                dateTimeText.setText(DateUtil.dateToString(serverTime1, DateUtil.TIME_PATTEN));
                            } else {
                                serverTime2 = dateVector.get(0);
                                dateTimeText.setText(DateUtil.dateToString(serverTime2, DateUtil.TIME_PATTEN));
                            }
                        }
                        break;
                    case PTR.WHAT_SAVE_PTRRECORD: //提交成功
                        LoadingView.getInstance().dissmiss();
                        CommonUtil.showMessage(mcontext, "提交成功");
                        // After a successful save, the local video files are deleted and the user
                        // returns to MainActivity.
                        backMain();
                        break;
                    // Confirmation from the back alert, which backMainAlert sends.
                    case PTR.WHAT_CONFIRM:
                        backMain();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so the countdown stops touching views once the activity is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            // Reacts only on ACTION_DOWN. While the loading popup is showing the key is swallowed,
            // so a running upload cannot be left by pressing back.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (LoadingView.getInstance().getPopWindow() != null && LoadingView.getInstance().getPopWindow().isShowing()) {
                    return true;
                }
                backMainAlert();
            }
            // Only a confirm of the alert leaves the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends WHAT_CONFIRM to mhandler on confirm; backMain then deletes the recorded videos.
     */
    private void backMainAlert() {
        CommonUtil.showAlert(UpdateVideoActivity.this, "返回后视频将被删除，是否返回？", false, true, PTR.WHAT_CONFIRM, mhandler);
    }

    /**
     * Deletes whichever local video files still exist, opens MainActivity with the same informer
     * and finishes this screen. Any report data not yet saved is dropped.
     */
    private void backMain() {
        if (videoPathFirst != null && !"".equals(videoPathFirst) && new File(videoPathFirst).exists()) {
            FileUtil.delFile(new File(videoPathFirst).getAbsolutePath());
        }
        if (videoPathSecond != null && !"".equals(videoPathSecond) && new File(videoPathSecond).exists()) {
            FileUtil.delFile(new File(videoPathSecond).getAbsolutePath());
        }
        Intent intent = new Intent(UpdateVideoActivity.this, MainActivity.class);
        intent.putExtra("ptrInformer", ptrInformer);
        startActivity(intent);
        finish();
    }
}
