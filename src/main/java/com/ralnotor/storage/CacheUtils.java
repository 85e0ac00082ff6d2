/*
 * Works on the app's cache directories and on images: it measures and empties the internal and
 * external cache trees, formats byte counts for display, names the fixed camera output file, and
 * moves images between files, Glide's disk cache, the system gallery and Base64 text. The methods
 * share no state. getCacheFile blocks its caller until a background download finishes, and
 * failures there and in saveToGallery are logged and reported as null or false.
 */
package com.ralnotor.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.ralnotor.global.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 缓存目录：大小统计与清理；拍照输出文件；图片缓存存相册；图片与 Base64 互转
 */
public class CacheUtils {

    /**
     * 拍照 / 证件识别的输出文件名（在缓存目录里）
     */
    private static final String CAMERA_OUTPUT_NAME = "pic.jpg";

    /**
     * 清空内部与外部缓存目录
     */
    public static void clearCache(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable, which
        // deleteContents accepts. Only the contents are removed; the two cache folders themselves
        // stay.
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // A directory's children are removed first, since File.delete fails on a non-empty
        // directory; the result of delete is not checked.
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    /**
     * 目录（含子目录）下所有文件的总字节数；目录不存在时为 0
     */
    public static long getFolderSize(File dir) {
        if (dir == null) {
            return 0;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            // listFiles returns null for a plain file and for a missing or unreadable path, so a
            // file passed in directly yields its own length and anything else yields 0.
            return dir.isFile() ? dir.length() : 0;
        }
        long size = 0;
        for (File file : files) {
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }

    /**
     * 字节数转成 B / KB / MB / GB 文字，如 1.25MB
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.##");
        // Example: 1310720 is at least 1024*1024 but below 1024*1024*1024, so it becomes 1310720 /
        // 1048576 = 1.25, shown as "1.25MB". The "0.##" pattern drops trailing zeros, so 2048
        // gives "2KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /**
     * 相机 / 识别页写照片的文件，取结果时按同一路径读回
     */
    public static File getCameraOutputFile(Context context) {
        return new File(context.getCacheDir(), CAMERA_OUTPUT_NAME);
    }

    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 图片压成 JPEG 后转 Base64（不换行）
     */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the least lossy JPEG setting; NO_WRAP keeps line breaks out of the output
        // so the string fits in a single form field or JSON value.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 网络图片在 Glide 磁盘缓存里的文件（没有缓存时先下载）；失败返回 null。
     * Glide 的阻塞取图放在单独线程里，但这里要等到下载结束，所以不能在主线程调用
     */
    public static File getCacheFile(final String url) {
        FutureTask<File> task = new FutureTask<>(new Callable<File>() {
            @Override
            public File call() throws Exception {
                // submit().get() blocks until Glide has the file in its disk cache, downloading it
                // if needed. It runs on the new thread, and task.get() below blocks the caller for
                // the same time, with no timeout.
                return Glide.with(App.getContext()).downloadOnly().load(url).submit().get();
            }
        });
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 图片文件存进系统相册，成功返回 true
     */
    public static boolean saveToGallery(Context context, File file, String description) {
        if (file == null || !file.exists()) {
            return false;
        }
        try {
            // insertImage returns the new media store entry's Uri as a string, or null when the
            // insert fails, which becomes false.
            String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), description);
            return uri != null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
