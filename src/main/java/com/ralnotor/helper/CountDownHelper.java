/*
 * Drives a countdown on a TextView, such as a send-code button, configured through its Builder.
 * start disables the view, switches to the counting color and runs a CountDownTimer that writes
 * the remaining seconds on each tick. onFinish or cancel calls reset, which re-enables the view
 * with the normal color and the finish text. The timer field holds at most one running timer and
 * is cleared on finish or cancel, so a later start or cancel never acts on a stale one.
 */
package com.ralnotor.helper;

import android.os.CountDownTimer;
import android.support.annotation.StringRes;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 获取验证码按钮的倒计时：start 后按钮不可点，每秒按格式显示剩余秒数，
 * 倒计时结束或 cancel 后恢复可点并显示结束文字。
 */
public class CountDownHelper {

    private final TextView view;
    private final long duration;
    private final int countingColor;
    private final int normalColor;
    @StringRes
    private final int finishText;
    @StringRes
    private final int countingFormat;

    /**
     * Non-null only while a countdown is running.
     */
    private CountDownTimer timer;

    private CountDownHelper(Builder builder) {
        view = builder.view;
        duration = builder.duration;
        countingColor = builder.countingColor;
        normalColor = builder.normalColor;
        finishText = builder.finishText;
        countingFormat = builder.countingFormat;
    }

    /**
     * 开始倒计时；正在倒计时时重新开始
     */
    public void start() {
        // Cancelling the old timer first stops its ticks and onFinish from overwriting the new
        // countdown.
        if (timer != null) {
            timer.cancel();
        }
        view.setEnabled(false);
        view.setTextColor(countingColor);
        // Ticks every 1000 ms over the full duration.
        timer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59001 ms left gives (59001 + 999) / 1000 = 60, and 1 ms gives 1.
                // Without the +999 these would show 59 and 0.
                view.setText(view.getContext().getString(countingFormat, (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                // Cleared before reset so a later cancel finds no timer to stop.
                timer = null;
                reset();
            }
        };
        timer.start();
    }

    /**
     * 停止倒计时，按钮立即恢复可点
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Runs even when no timer was active, so cancel always restores the view.
        reset();
    }

    /**
     * 验证码发送成功时调用，提示用户
     */
    public void onCodeSent() {
        Toast.makeText(view.getContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
    }

    private void reset() {
        view.setEnabled(true);
        view.setTextColor(normalColor);
        view.setText(finishText);
    }

    public static class Builder {
        private final TextView view;
        /**
         * Unset values stay 0: a 0 duration finishes almost at once, a 0 color is fully
         * transparent, and 0 is not a valid string resource.
         */
        private long duration;
        private int countingColor;
        private int normalColor;
        private int finishText;
        private int countingFormat;

        public Builder(TextView view) {
            this.view = view;
        }

        /**
         * 倒计时总时长（毫秒）
         */
        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * 倒计时中的文字颜色
         */
        public Builder setCountingColor(int color) {
            this.countingColor = color;
            return this;
        }

        /**
         * 可点击时的文字颜色
         */
        public Builder setNormalColor(int color) {
            this.normalColor = color;
            return this;
        }

        /**
         * 倒计时结束后显示的文字
         */
        public Builder setFinishText(@StringRes int text) {
            this.finishText = text;
            return this;
        }

        /**
         * 倒计时中的文字格式，参数为剩余秒数
         */
        public Builder setCountingFormat(@StringRes int format) {
            this.countingFormat = format;
            return this;
        }

        public CountDownHelper build() {
            // The constructor copies each value, so later Builder changes do not affect a helper
            // that has already been built.
            return new CountDownHelper(this);
        }
    }
}
