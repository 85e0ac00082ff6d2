/*
 * Shows the guide layout, stores GUIDE as true and finishes when the start button is tapped.
 */
package com.ralnotor.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralnotor.R;
import com.ralnotor.storage.SpUtils;

/**
 * 首次启动的引导页：叠在 MainActivity 之上，点"立即体验"或返回后回到主页。
 * 打开即记下 GUIDE，之后启动不再弹隐私提示，改走开屏广告
 */
public class GuideActivity extends AppCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, GuideActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Leaving by back press counts the same as the start button, since the flag is already
        // stored.
        SpUtils.putBoolean("GUIDE", true);
        findViewById(R.id.guide_start).setOnClickListener(v -> finish());
    }
}
