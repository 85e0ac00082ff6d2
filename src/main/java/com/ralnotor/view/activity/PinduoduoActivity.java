/*
 * Hosts PinDuoDuoFragment in R.id.root, tagged with the fragment's canonical class name.
 */
package com.ralnotor.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralnotor.R;
import com.ralnotor.view.fragment.PinDuoDuoFragment;

/**
 * 社区超市：承载 PinDuoDuoFragment 的页面（开屏广告跳转 shequchaoshi 时打开）
 */
public class PinduoduoActivity extends AppCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, PinduoduoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinduoduo);
        // On recreation the fragment manager restores the fragment itself, so adding it only on
        // first creation avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root, new PinDuoDuoFragment(), PinDuoDuoFragment.class.getCanonicalName())
                    .commit();
        }
    }
}
