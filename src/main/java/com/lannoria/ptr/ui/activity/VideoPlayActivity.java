/*
 * Plays one local video file, named by the "videoPath" extra, full screen in landscape. initView
 * sizes the view to the display, and setupVideo registers the listeners and sets the URI only if
 * the file exists and measures over 0 KB. Playback starts in onPrepared. Completion, errors and
 * destroy all end in stopPlaybackVideo, while onPause and onResume pause and resume the view.
 */
package com.lannoria.ptr.ui.activity;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.lannoria.ptr.R;
import com.lannoria.ptr.utils.CommonUtil;
import com.lannoria.ptr.utils.FileSizeUtil;
import com.lannoria.ptr.widget.CustomerVideoView;

import java.io.File;

public class VideoPlayActivity extends BaseActivity {
    private CustomerVideoView videoView;
    private String videoPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        hideNavigationBarStatusBar();
        initView();
        setupVideo();
    }

    private void initView() {
        videoView = findViewById(R.id.video_play_view);
        videoPath = getIntent().getStringExtra("videoPath");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The view is sized to the display's full width and height in pixels.
        Display defaultDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int height = defaultDisplay.getHeight();
        int width = defaultDisplay.getWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        params.height = height;
        params.width = width;
        videoView.setLayoutParams(params);
    }


    private void setupVideo() {
        //监听视频是否已经准备完成开始播放。（可以开始播放的时候调用）
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
        //监听视频播放完毕的代码
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaybackVideo();
            }
        });
        //监听视频中途出错
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                CommonUtil.showMessage(VideoPlayActivity.this,"播放失败！");
                stopPlaybackVideo();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not call the completion listener.
                return true;
            }
        });
        try {
            // A null path stops the check before any File is made. Any exception from the size
            // check falls into the catch below and shows the same failure message.
            if(videoPath != null && new File(videoPath).exists() && FileSizeUtil.getFileOrFilesSize(videoPath, FileSizeUtil.SIZETYPE_KB) > 0){
                Uri uri = Uri.parse(videoPath);
                videoView.setMediaController(new MediaController(this));
                //设置视频路径
                videoView.setVideoURI(uri);
                //获取焦点
                videoView.requestFocus();
            }else {
                CommonUtil.showMessage(VideoPlayActivity.this,"播放失败！");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtil.showMessage(VideoPlayActivity.this,"播放失败！");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only when not already playing, for example after onPause paused it.
        if (videoView!=null && !videoView.isPlaying()){
            videoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (videoView!=null && videoView.canPause()){
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaybackVideo();
    }


    /**
     * 释放资源。
     */
    private void stopPlaybackVideo() {
        // This can run more than once, after completion or an error and again in onDestroy; any
        // exception is logged and ignored.
        try {
            if (videoView != null) {
                videoView.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
