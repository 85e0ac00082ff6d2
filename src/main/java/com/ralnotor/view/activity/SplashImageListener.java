package com.ralnotor.view.activity;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 开屏广告图的加载结果：图片显示后显示跳过按钮并开始倒计时，点击广告进入活动页；
 * 加载失败直接进入主页
 */
class SplashImageListener implements RequestListener<Drawable> {

    private final SplashActivity activity;

    SplashImageListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                boolean isFirstResource) {
        if (!activity.skipped) {
            activity.skipToMain();
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                   DataSource dataSource, boolean isFirstResource) {
        // The load is bound to the application, so it can finish after the splash has left.
        if (activity.skipped || activity.countdownHandler == null) {
            return false;
        }
        activity.timerView.setVisibility(View.VISIBLE);
        activity.welcomeBg.setOnClickListener(v -> {
            // Marked first so a countdown tick still queued does not open MainActivity again.
            activity.skipped = true;
            activity.startNextPage();
        });
        activity.countdownHandler.sendEmptyMessage(0);
        // false lets Glide put the image into welcome_bg.
        return false;
    }
}
