/*
 * Base for the screens here: on creation it requests the orientation stored under ORIENTATION in a
 * restored bundle, else portrait, and it lets subclasses hide the status and navigation bars in
 * sticky immersive mode.
 */
package com.lannoria.ptr.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * @className: BaseActivity
 **/
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置页面为竖屏状态
        if(savedInstanceState!=null&&savedInstanceState.get("ORIENTATION")!=null){
            setRequestedOrientation(savedInstanceState.getInt("ORIENTATION"));
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 隐藏状态栏和底部导航栏
     */
    protected void hideNavigationBarStatusBar(){
        // IMMERSIVE_STICKY needs API 19, so older devices skip the call and keep their bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    }
}
