/*
 * A single shared instance holds the camera, the recorder and the preview surface, so every screen
 * that uses it sees the same state. Recording needs both an open camera and a surface.
 * startRecording stores the path and records at once only if the camera is open; otherwise
 * doOpenCamera picks up the stored path after attaching the surface. releaseCamera clears the
 * pending path and tears down the recorder before the camera it took over.
 */
package com.lannoria.ptr.videoutil;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lannoria.ptr.common.Log;
import com.lannoria.ptr.common.LogManager;

import java.util.Date;

/**
 * 相机与录像：单例，打开相机预览并用MediaRecorder录制到文件。
 * startRecording可在相机打开前调用，此时相机打开后即开始录制。
 */
public class CameraWrapper {
    private static Log log = LogManager.getLog(CameraWrapper.class);
    private static CameraWrapper instance;

    private Camera camera;
    private MediaRecorder mediaRecorder;
    private SurfaceHolder surfaceHolder;
    /**
     * cameraId is read only when the camera is opened, so a change takes effect only after
     * releaseCamera.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean screenPort = true;
    /**
     * Path waiting for an open camera; it is cleared once recording starts or on release.
     */
    private String pendingPath;

    private CameraWrapper() {
    }

    public static synchronized CameraWrapper getInstance() {
        if (instance == null) {
            instance = new CameraWrapper();
        }
        return instance;
    }

    /** 竖屏时预览与视频旋转90度 */
    public CameraWrapper setScreenPort(boolean screenPort) {
        this.screenPort = screenPort;
        return this;
    }

    public CameraWrapper setCameraId(int cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public void doOpenCamera(SurfaceView surfaceView, Activity activity) {
        try {
            // An open camera is reused, so calling this again only reapplies orientation and
            // reattaches the surface.
            if (camera == null) {
                camera = Camera.open(cameraId);
            }
            camera.setDisplayOrientation(screenPort ? 90 : 0);
            surfaceHolder = surfaceView.getHolder();
            camera.setPreviewDisplay(surfaceHolder);
            // Recording requested before the camera was ready starts here, after the surface is
            // set, because record needs surfaceHolder.
            if (pendingPath != null) {
                record(pendingPath);
            }
        } catch (Exception e) {
            log.error("打开相机失败", e);
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * 录制到path；serverTime为视频开始时的服务器时间，由调用方保存
     */
    public void startRecording(String path, Date serverTime) {
        pendingPath = path;
        // Without a camera the path just waits in pendingPath for doOpenCamera.
        if (camera != null) {
            record(path);
        }
    }

    private void record(String path) {
        try {
            // The camera must be unlocked before MediaRecorder can take it over.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            // MediaRecorder expects this order: sources first, then output format, then encoders,
            // orientation and file, then prepare and start.
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOrientationHint(screenPort ? 90 : 0);
            mediaRecorder.setOutputFile(path);
            // record runs only with camera non-null, and doOpenCamera sets surfaceHolder right
            // after the camera is opened.
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Cleared only on success, so a failed start leaves the path pending and the next
            // doOpenCamera tries again.
            pendingPath = null;
        } catch (Exception e) {
            log.error("开始录制失败", e);
        }
    }

    public void openFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            // getParameters returns a copy, so the new flash mode applies only once it is set
            // back.
            camera.setParameters(parameters);
        }
    }

    /**
     * 停止录制并释放相机
     */
    public void releaseCamera() {
        pendingPath = null;
        if (mediaRecorder != null) {
            try {
                // stop throws if no valid data was recorded, for example when it comes right after
                // start. The failure is logged and release still runs.
                mediaRecorder.stop();
            } catch (Exception e) {
                log.error("停止录制失败", e);
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
