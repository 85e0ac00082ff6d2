/*
 * Starts gallery and camera activities from a fragment and turns the Uri they return into a
 * java.io.File the rest of the app can read. openCamera picks the output file before launching and
 * returns its FileProvider Uri, which the caller keeps until onActivityResult and may then pass to
 * getFileFromUri. getFileFromUri uses the application context, so it can be called without an
 * activity.
 */
package com.ralnotor.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.ralnotor.global.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 选图 / 拍照与 Uri 转文件
 */
public class FileUtils {

    /**
     * 打开系统相册选一张图片，结果在 fragment 的 onActivityResult(requestCode) 里取 data.getData()
     */
    public static void openGallery(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相机拍照，照片写到返回的 content:// Uri（FileProvider）；结果 Intent 里不带照片，调用方需自己保存这个 Uri
     */
    public static Uri openCamera(Fragment fragment, int requestCode) {
        Context context = fragment.getContext();
        // External cache is preferred, with internal cache as the fallback when external storage
        // is unavailable. Both must be covered by the paths of the "<package>.fileprovider"
        // authority, or getUriForFile throws IllegalArgumentException.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // The timestamp gives each capture its own file, so an earlier photo is not overwritten.
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        fragment.startActivityForResult(intent, requestCode);
        return uri;
    }

    /**
     * Uri 对应的本地文件：file:// 直接取路径；content:// 先查媒体库路径，查不到时把内容复制到缓存目录
     */
    public static File getFileFromUri(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        ContentResolver resolver = App.getContext().getContentResolver();
        String path = null;
        // The DATA column holds a filesystem path in the media store. Other providers may lack it,
        // return no rows, or name a file this app cannot reach, so the path is used only if the
        // file exists.
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index >= 0) {
                        path = cursor.getString(index);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        if (path != null && new File(path).exists()) {
            return new File(path);
        }
        // Fallback: the content is streamed into a new cache file named with the current time,
        // without an extension.
        File file = new File(App.getContext().getCacheDir(), "upload_" + System.currentTimeMillis());
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("No input stream for " + uri);
            }
            // Copies in 8 KB chunks until read returns -1.
            byte[] buffer = new byte[8192];
            int len;
            while (in != null && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The partial copy is removed, so the callers' file.exists() checks drop the image.
            file.delete();
        }
        return file;
    }

    /**
     * 多个值合起来的哈希（与 Arrays.hashCode 相同）
     */
    public static int hash(Object... values) {
        // Arrays.hashCode starts at 1 and folds each element in as 31 * h + its hash, with null
        // elements counting as 0, so order matters: hash(a, b) and hash(b, a) usually differ.
        return Arrays.hashCode(values);
    }
}
