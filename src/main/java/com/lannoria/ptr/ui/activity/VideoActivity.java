/*
 * Records one timed video clip with the back camera, then passes the file on. onCreate binds the
 * views, reads the intent extras and starts recording and the countdown in initEvent, while the
 * surface callback opens the camera and preview once the surface exists. A one-second handler loop
 * counts mRecordTime down, shows the update button once the least recording time has passed, and
 * calls stopRecord at zero. The update button can also call stopRecord early. stopRecord and the
 * confirmed back path in SafeHandler both release the shared CameraWrapper instance and clear
 * mHandler before leaving the screen. An accelerometer listener, registered in onResume and
 * removed in onPause, turns four controls to match how the device is held.
 */
package com.lannoria.ptr.ui.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoria.client.base.util.DateUtil;
import com.lannoria.ptr.R;
import com.lannoria.ptr.bean.PtrInformer;
import com.lannoria.ptr.config.PTR;
import com.lannoria.ptr.config.ParamManager;
import com.lannoria.ptr.utils.CommonUtil;
import com.lannoria.ptr.videoutil.CameraWrapper;
import com.lannoria.ptr.videoutil.FileUtil;
import com.lannoria.ptr.videoutil.Utils;
import com.lannoria.ptr.widget.XSurfaceView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements Camera.AutoFocusCallback so the activity itself can be handed to onFocus as the
 * callback; its onAutoFocus is empty, so a tap focus has no follow-up step.
 */
public class VideoActivity extends BaseActivity implements Camera.AutoFocusCallback {

    private SurfaceHolder surfaceHolder;
    private XSurfaceView surfaceView;
    private RelativeLayout.LayoutParams layoutParams;
    private View rlRoot;
    private TextView timeText,videoDate;
    // 录制时间
    private int mRecordTime;
    // 最短录制时间
    private int mLeastReTime;
    /**
     * Only the exact value "secendVideo" makes stopRecord return the path as an activity result
     * instead of opening UpdateVideoActivity.
     */
    private String secendVideo;
    /**
     * Passed with the file path to startRecording; it is null if the caller sent no "serverTime"
     * extra.
     */
    private Date serverTime;
    private long serverMill;
    private ImageButton videoBack, videoFlash, videoUpdate;
    private String address;
    /**
     * A value of "1" selects the first of the two label texts for the countdown; any other value,
     * including null, selects the second.
     */
    private String reportFlag;
    private PtrInformer ptrInformer;
    /**
     * Runs the one-second countdown loop and is set to null in onDestroy.
     */
    private Handler mHandler = new Handler();
    // 屏幕方向改变监听
    public boolean Rotate_right = false;
    /**
     * After any change exactly one of the four flags is true; left starts true, so a first
     * left-tilt reading starts no animation.
     */
    public boolean Rotate_left = true, Rotate_top = false, Rotate_bottom = false;
    /**
     * A new path is taken on each recording start, and the file there is deleted if the user
     * confirms going back.
     */
    private String newVideoPath;
    /**
     * misRecord stops initEvent from starting a second recording; isPause is only ever set false
     * here, so the countdown runs until it is stopped.
     */
    private boolean misRecord, isPause;
    private SensorManager sensorManager;
    private float x, y, z;
    /**
     * Tracks the torch state so each tap on the flash button flips it.
     */
    private boolean flashFlag = false;
    /**
     * Receives the result of the back-confirmation alert.
     */
    private SafeHandler safeHandler;
    /**
     * A value of "1" shows a clock text that is refreshed on each countdown tick.
     */
    private String timeShow;

    @Override
    public void onAutoFocus(boolean b, Camera camera) {

    }

    /**
     * Reads the activity through a WeakReference and drops the message if that reference has been
     * cleared.
     */
    private class SafeHandler extends Handler {
        private WeakReference<VideoActivity> ctx = null;

        public SafeHandler(VideoActivity ctx) {
            this.ctx = new WeakReference<>(ctx);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final VideoActivity theCtx = ctx.get();
            if (theCtx != null) {
                // result = 0： 表示失败
                // An arg1 of 0 means failure, and obj must then be non-null because it is shown as
                // the dialog text.
                if (msg.arg1 == PTR.FLAG_FAIL) {
                    CommonUtil.showDialog(theCtx, msg.obj.toString());
                    return;
                }
                // WHAT_CONFIRM is the code that the back button and the back key pass to
                // showAlert.
                // Confirming it stops recording, deletes the unsaved file and returns to
                // MainActivity.
                if (msg.what == PTR.WHAT_CONFIRM) {
                    // Releasing the camera and removing the countdown callbacks first keeps a
                    // pending tick from calling stopRecord after the user chose to leave.
                    CameraWrapper.getInstance().releaseCamera();
                    mHandler.removeCallbacksAndMessages(null);
                    misRecord = false;
                    // The file is deleted only when a path was set and the file exists on disk.
                    if (newVideoPath != null && !"".equals(newVideoPath)) {
                        File checkFile = new File(newVideoPath);
                        if (checkFile.exists()) {
                            FileUtil.delFile(checkFile.getAbsolutePath());
                        }
                    }
                    // ptrInformer goes back to MainActivity so the informer data survives the
                    // round trip.
                    Intent intent = new Intent(theCtx, MainActivity.class);
                    intent.putExtra("ptrInformer", ptrInformer);
                    startActivity(intent);
                    theCtx.finish();
                }
            }
        }
    }

    /**
     * 监听是否旋转
     */
    private SensorEventListener listener = new SensorEventListener() {
        // Uses a threshold of 7.0 m/s² on the axis that gravity mostly lies along to choose one of
        // four orientations. x is checked before y, so x=8, y=8 counts as left. A device lying
        // flat (for example x=0, y=0, z=9.8) matches no branch and keeps the last orientation.
        // Each branch acts only if its flag is not already set, so an animation runs once per
        // change rather than on every reading.
        public void onSensorChanged(SensorEvent event) {
            x = event.values[SensorManager.DATA_X];
            y = event.values[SensorManager.DATA_Y];
            z = event.values[SensorManager.DATA_Z];
            if (x > 7.0) {// 向左旋转
                if (!Rotate_left) {
                    System.out.println("向左旋转");
                    Rotate_bottom = false;
                    Rotate_right = false;
                    Rotate_top = false;
                    Rotate_left = true;
                    // The angles are 90 for left, -90 for right, 180 for upside down and 0 for
                    // upright.
                    rotateAnimation(90, 90, videoBack, videoFlash, timeText, videoUpdate);
                }
            } else if (x < -7.0) {// 向右旋转
                if (!Rotate_right) {
                    System.out.println("向右旋转");
                    Rotate_bottom = false;
                    Rotate_right = true;
                    Rotate_top = false;
                    Rotate_left = false;
                    rotateAnimation(-90, 90, videoBack, videoFlash, timeText, videoUpdate);
                }
            } else if (y < -7.0) {// 头部向下，倒置
                if (!Rotate_bottom) {
                    System.out.println("倒置旋转");
                    Rotate_bottom = true;
                    Rotate_right = false;
                    Rotate_top = false;
                    Rotate_left = false;
                    rotateAnimation(180, 90, videoBack, videoFlash, timeText, videoUpdate);
                }
            } else if (y > 7.0) {// 竖屏状态
                if (!Rotate_top) {
                    System.out.println("竖屏状态");
                    Rotate_bottom = false;
                    Rotate_right = false;
                    Rotate_top = true;
                    Rotate_left = false;
                    rotateAnimation(0, 0, videoBack, videoFlash, timeText, videoUpdate);
                }
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {// 精度变化做出的处理
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        hideNavigationBarStatusBar();
        // Created before initEvent so the back button already has a handler to receive the alert
        // result.
        safeHandler = new SafeHandler(this);
        // initView must run first, because initData and initEvent both use the views it finds.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        surfaceView = findViewById(R.id.video_surface);
        videoBack = findViewById(R.id.video_back);
        videoFlash = findViewById(R.id.video_flash_camera);
        videoUpdate = findViewById(R.id.video_update);
        rlRoot = findViewById(R.id.video_root);
        timeText = findViewById(R.id.video_time_countdown);
        videoDate = findViewById(R.id.video_date);
    }

    private void initData() {
        // 获取屏幕触摸位置的xy坐标,根据坐标点设置焦距
        surfaceView.SetXTouchListener(new XSurfaceView.OnXTouchListener() {
            @Override
            public void OnTouch(float x, float y) {
                // Tap coordinates are in view pixels; onFocus turns them into camera focus areas,
                // with this activity as the callback.
                final Point point = new Point((int) x, (int) y);
                onFocus(point, VideoActivity.this);
            }
        });
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
        surfaceView.setFocusable(true);
        surfaceView.setBackgroundColor(0x28);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The camera is opened here because its preview needs a live surface to draw into.
                initCamera();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Each surface change asks for an autofocus. Only a successful focus restarts the
                // preview; a failed one leaves the camera as it is.
                CameraWrapper.getInstance().getCamera().autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (success) {
                            Camera.Parameters parameters = CameraWrapper.getInstance().getCamera().getParameters();
                            CameraWrapper.getInstance().getCamera().setParameters(parameters);
                            CameraWrapper.getInstance().getCamera().autoFocus(this);
                            CameraWrapper.getInstance().startPreview();
                            CameraWrapper.getInstance().getCamera().cancelAutoFocus();
                        }
                    }
                });
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        Intent intent = getIntent();
        address = intent.getStringExtra("address");
        reportFlag = intent.getStringExtra("reportFlag");
        ptrInformer = (PtrInformer) intent.getSerializableExtra("ptrInformer");
        secendVideo = intent.getStringExtra("secendVideo");
        serverTime = (Date) intent.getSerializableExtra("serverTime");
        // The default "0" keeps the clock text hidden unless the parameter is set to "1".
        timeShow = ParamManager.getParam("TIMESHOWFLAG","0");
    }

    private void initCamera() {
        CameraWrapper.getInstance().setScreenPort(true);
        // Sizes the surface before the camera opens into it.
        changeSurfaceView();
        CameraWrapper.getInstance()
                .setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .doOpenCamera(surfaceView, this);
        CameraWrapper.getInstance().startPreview();
    }

    private void changeSurfaceView() {
        // Scales a 720:1280 area to fit the root layout. For example, a 1080x2000 root gives scale
        // min(2000/1280=1.5625, 1080/720=1.5) = 1.5, so the view is 1080x1920 and 80 px of height
        // are left unused.
        int width = rlRoot.getMeasuredWidth();
        int height = rlRoot.getMeasuredHeight();
        // 按 720x1280 的比例缩放预览区域以适应根布局
        float scale = Math.min(height / 1280.0f, width / 720.0f);
        surfaceView.getLayoutParams().width = (int) (720.0f * scale);
        surfaceView.getLayoutParams().height = (int) (scale * 1280.0f);
        surfaceView.requestLayout();
    }

    /**
     * If the camera supports no focus areas, this only asks for a plain autofocus. Otherwise it
     * cancels any running focus and builds a focus area around the tap, plus a metering area 1.5
     * times larger. Both get weight 1000, the top of the Camera.Area weight range. It then sets
     * auto focus mode and applies the parameters. If setParameters throws, the error is logged and
     * autofocus still runs with the earlier parameters.
     */
    protected void onFocus(Point point, Camera.AutoFocusCallback autoFocusCallback) {
        Camera.Parameters parameters = null;
        if (CameraWrapper.getInstance().getCamera() != null) {
            parameters = CameraWrapper.getInstance().getCamera().getParameters();
        }
        if (parameters.getMaxNumFocusAreas() <= 0) {
            CameraWrapper.getInstance().getCamera().autoFocus(autoFocusCallback);
            return;
        }
        CameraWrapper.getInstance().getCamera().cancelAutoFocus();
        List<Camera.Area> focusAreas = new ArrayList<>();
        List<Camera.Area> meteringAreas = new ArrayList<>();
        Camera.Size previewSize = parameters.getPreviewSize();
        Rect focusRect = calculateTapArea(point.x, point.y, 1f, previewSize);
        Rect meteringRect = calculateTapArea(point.x, point.y, 1.5f, previewSize);
        focusAreas.add(new Camera.Area(focusRect, 1000));
        meteringAreas.add(new Camera.Area(meteringRect, 1000));
        parameters.setMeteringAreas(meteringAreas);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        parameters.setFocusAreas(focusAreas);
        try {
            CameraWrapper.getInstance().getCamera().setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CameraWrapper.getInstance().getCamera().autoFocus(autoFocusCallback);
    }

    /**
     * Maps a tap in view pixels to the camera's -1000..1000 area space. For example, in a 720x1280
     * view, a tap at (360, 320) with coefficient 1 gives areaSize 300, centerX 0 and centerY -500.
     * Then left = clamp(-650) = -650 and top = clamp(-150) = -150, so the result is Rect(-650,
     * -150, -350, 150).
     */
    private Rect calculateTapArea(float x, float y, float coefficient, Camera.Size previewSize) {
        int areaSize = (int) (coefficient * 300f);
        int centerX = (int) (x / surfaceView.getWidth() * 2000 - 1000);
        int centerY = (int) (y / surfaceView.getHeight() * 2000 - 1000);
        // The axes are crossed here: the tap's vertical position sets the area's left and its
        // horizontal position sets the top. Both are clamped so the whole area stays inside.
        int left = clamp(centerY - areaSize / 2, -1000, 1000 - areaSize);
        int top = clamp(centerX - areaSize / 2, -1000, 1000 - areaSize);
        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * Checks max before min, so a range where min exceeds max would return max; here areaSize is
     * 300 or 450, so max is 700 or 550 and the range always holds.
     */
    private static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    private void initEvent() {
        if (misRecord) {
            return;
        }
        misRecord = true;
        // Each recording gets a fresh path from Utils.getVideoFilePath.
        newVideoPath = Utils.getVideoFilePath();
        // 视频录制
        CameraWrapper.getInstance().startRecording(newVideoPath, serverTime);
        // The defaults are 10 s least and 15 s total; a parameter that is not an integer makes
        // parseInt throw NumberFormatException.
        mLeastReTime = Integer.parseInt(ParamManager.getParam("LEASTRECORDTIME", "10"));
        mRecordTime = Integer.parseInt(ParamManager.getParam("RECORDTIME", "15"));
        // With the defaults, 15 - 10 = 5, so the update button appears when the countdown shows
        // 00:05, after 10 seconds of recording. If the least time equals the total, the button
        // appears at 00:00, one tick before the auto-stop; if the least time is larger, the button
        // never appears.
        final int canccelTime = mRecordTime - mLeastReTime;// 达到最短录制时间时的剩余秒数
        if ("1".equals(reportFlag)) {
            timeText.setText("车辆违停录制中" + getStrRecordTime(mRecordTime));
        } else {
            timeText.setText("不礼让行人录制中" + getStrRecordTime(mRecordTime));
        }
        if("1".equals(timeShow)){
            videoDate.setVisibility(View.VISIBLE);
            // Formats with DateUtil.TIME_PATTEN in the default locale.
            SimpleDateFormat format = new SimpleDateFormat(DateUtil.TIME_PATTEN);
            videoDate.setText(format.format(new Date(System.currentTimeMillis())));
        }
        isPause = false;
        mHandler.removeCallbacksAndMessages(null);
        // Starting from 15, the label reads 00:15 at first and 00:00 after 15 ticks. The sixteenth
        // tick, about 16 s in, sees 0 and calls stopRecord.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPause) {
                    if (mRecordTime == 0) {
                        stopRecord();
                        mHandler.removeCallbacks(this);
                        return;
                    }
                    mRecordTime--;
                    if ("1".equals(reportFlag)) {
                        timeText.setText("车辆违停录制中" + getStrRecordTime(mRecordTime));
                    } else {
                        timeText.setText("不礼让行人录制中" + getStrRecordTime(mRecordTime));
                    }
                    if("1".equals(timeShow)){
                        videoDate.setVisibility(View.VISIBLE);
                        SimpleDateFormat format = new SimpleDateFormat(DateUtil.TIME_PATTEN);
                        videoDate.setText(format.format(new Date(System.currentTimeMillis())));
                    }
                    if (mRecordTime == canccelTime) {
                        videoUpdate.setVisibility(View.VISIBLE);
                    }
                    // The loop re-posts itself only while not paused, one second at a time.
                    mHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
        CommonUtil.showMessage(this, "已开始录制");
        // The button only becomes visible once the least recording time is reached, and a tap ends
        // the recording early.
        videoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecord();
            }
        });
        videoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording goes on while the alert is open. Only a confirm, sent as WHAT_CONFIRM,
                // ends it.
                CommonUtil.showAlert(VideoActivity.this, "是否返回？返回后视频将不保存!", false, true, PTR.WHAT_CONFIRM, safeHandler);
            }
        });

        videoFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the camera flash on and off through CameraWrapper, with flashFlag
                // holding the current state.
                if (!flashFlag) {
                    flashFlag = true;
                    CameraWrapper.getInstance().openFlash();
                } else {
                    flashFlag = false;
                    CameraWrapper.getInstance().closeFlash();
                }
            }
        });


    }

    private void stopRecord() {
        // Clearing the countdown first keeps the tick from calling stopRecord a second time.
        CameraWrapper.getInstance().releaseCamera();
        mHandler.removeCallbacksAndMessages(null);
        misRecord = false;
        // When opened as a second video, this returns only the path to the caller with result code
        // WHAT_VIDEO_SECOND. Otherwise it opens UpdateVideoActivity with the full report extras.
        if (secendVideo != null && !"".equals(secendVideo) && "secendVideo".equals(secendVideo)) {
            Intent intent = new Intent(this, UpdateVideoActivity.class);
            intent.putExtra("videoPath", newVideoPath);
            setResult(PTR.WHAT_VIDEO_SECOND, intent);
            finish();
        } else {
            Intent intent = new Intent(this, UpdateVideoActivity.class);
            intent.putExtra("address", address);
            intent.putExtra("reportFlag", reportFlag);
            intent.putExtra("ptrInformer", ptrInformer);
            intent.putExtra("videoPath", newVideoPath);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 按钮旋转方式
     *
     * @param num
     * @param button
     */
    private void rotateAnimation(int num, int TotalNum, View... button) {
        // rotation() sets an absolute angle, so repeating the same angle changes nothing visible;
        // this uses the first four views passed and needs at least four.
        button[0].animate().rotation(num).setDuration(500).start();
        button[1].animate().rotation(num).setDuration(500).start();
        button[2].animate().rotation(num).setDuration(500).start();
        button[3].animate().rotation(num).setDuration(500).start();
    }

    /**
     * @param time
     * @return 录制时间的格式化（分:秒）
     */
    private String getStrRecordTime(int time) {
        // Splits seconds into minutes and seconds, so 75 becomes "01:15" and 15 becomes "00:15".
        return String.format(Locale.CHINA, "%02d:%02d", time / 60, time % 60);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Registering in onResume and removing in onPause means the sensor is read only while the
        // screen is in front.
        sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // sensorManager is always set in onResume, which runs before onPause.
        sensorManager.unregisterListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also frees the camera and the countdown when the activity ends without going through
        // stopRecord or the confirm path.
        CameraWrapper.getInstance().releaseCamera();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            CommonUtil.showAlert(VideoActivity.this, "是否返回？返回后视频将不保存!", false, true, PTR.WHAT_CONFIRM, safeHandler);
            // Only a confirm of the alert leaves the screen.
            return true;
        }
        // Keys other than a back press go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
