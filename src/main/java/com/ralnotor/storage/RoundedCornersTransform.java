/*
 * A Glide BitmapTransformation that center-crops to the requested size and then rounds the
 * corners, with a radius converted from dp to pixels once in the constructor. equals, hashCode and
 * updateDiskCacheKey all depend on radiusPx, so Glide treats instances with the same pixel radius
 * as the same transform for memory and disk cache keys.
 */
package com.ralnotor.storage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 图片变换：按目标尺寸居中裁剪后切圆角，圆角半径单位 dp
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.ralnotor.storage.RoundedCornersTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int radiusPx;

    public RoundedCornersTransform(int radiusDp) {
        // Uses the system display density through Resources.getSystem, so no Context is needed.
        // Example: 8dp at density 3.0 is 24.0, plus 0.5 gives 24.5, cast to 24 px.
        this.radiusPx = (int) (radiusDp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping comes first so the corners are rounded on the final visible edges; rounding
        // first would let the crop cut them off.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal radii always give equal hashes.
        return ID.hashCode() * 31 + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius goes in as 4 big-endian bytes after the ID, so a different radius gives a
        // different disk cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radiusPx).array());
    }
}
