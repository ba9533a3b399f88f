/*
 * Disables a TextView, shows a countdown on it that changes once a second, and at the end restores
 * the text it had when start was called. The setters return this so they can be chained before
 * start.
 */
package com.lannoria.ptr.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 获取验证码按钮倒计时：计时中不可点击，显示剩余秒数，结束后恢复原文字
 */
public class CountDownUtil {
    private final TextView textView;
    private long countDownMillis = 60 * 1000;
    /**
     * Both colors default to 0, which is not a valid resource id, so setCountDownColor must be
     * called before start or ContextCompat.getColor throws.
     */
    private int countingColor;
    private int finishedColor;

    public CountDownUtil(TextView textView) {
        this.textView = textView;
    }

    public CountDownUtil setCountDownMillis(long millis) {
        this.countDownMillis = millis;
        return this;
    }

    /**
     * @param countingColor 计时中文字颜色资源
     * @param finishedColor 结束后文字颜色资源
     */
    public CountDownUtil setCountDownColor(int countingColor, int finishedColor) {
        this.countingColor = countingColor;
        this.finishedColor = finishedColor;
        return this;
    }

    public void start() {
        // The current text is saved before the ticks replace it, so onFinish can put it back.
        final CharSequence text = textView.getText();
        textView.setEnabled(false);
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), countingColor));
        new CountDownTimer(countDownMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so with 59,400 ms left the label reads (59400+999)/1000 = 60s and the
                // first tick shows the full count rather than one second less.
                textView.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                textView.setEnabled(true);
                textView.setText(text);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), finishedColor));
            }
        }.start();
    }
}
