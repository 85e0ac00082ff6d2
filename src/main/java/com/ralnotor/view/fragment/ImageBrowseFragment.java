/*
 * Shows a single image full screen on a black background, with a back button that closes the
 * fragment. newInstance stores the image URL in the arguments, onCreate copies it into imageUrl,
 * and lazyLoad loads it into the ImageView with Glide without caching it on disk.
 */
package com.ralnotor.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;

public class ImageBrowseFragment extends MainActivityLazyFragment {
    private ImageView imageView;
    /**
     * Image address read from the arguments in onCreate. It stays null when a saved state
     * containing "key_data" is present, because the arguments are read only when the saved state
     * lacks that key.
     */
    public String imageUrl;

    public static Fragment newInstance(String url) {
        Fragment fragment = new ImageBrowseFragment();
        Bundle args = new Bundle();
        args.putString("key_data", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View root) {
        root.setBackgroundColor(Color.BLACK);
        imageView = root.findViewById(R.id.image_view);
        root.findViewById(R.id.back).setOnClickListener(v -> closeFragment());
    }

    @Override
    protected void lazyLoad() {
        // Nothing is loaded when the URL is null or empty, so the screen stays black.
        if(!TextUtils.isEmpty(imageUrl)){
            // With DiskCacheStrategy.NONE, nothing is written to Glide's disk cache, so every
            // opening fetches the image again.
            Glide.with(this).load(imageUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(imageView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_browse;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = savedInstanceState;
        if (data == null || !data.containsKey("key_data")) {
            data = getArguments();
            if(data != null) {
                imageUrl = data.getString("key_data");
            }
        }
    }
}
