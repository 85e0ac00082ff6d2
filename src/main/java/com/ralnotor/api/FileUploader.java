/*
 * Uploads an image as a multipart form and reports progress and the final result through a single
 * MutableLiveData. uploadImage builds the form, wraps the file part in ProgressBody, and enqueues
 * the call through ApiClient, whose callback posts the server's reply into the same LiveData.
 * While OkHttp writes the body, ProgressBody's counting sink posts an UPLOADING bean carrying a 0
 * to 1 percent, so observers see progress values before the final bean.
 */
package com.ralnotor.api;

import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.bean.ImageUploadResult;
import com.ralnotor.bean.ServerBean;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 上传图片：以表单（file、type）POST 到接口 uploadImage。上传中推 "UPLOADING"（biz 为带 percent 的
 * ImageUploadResult，0~1），结束推服务器返回的 ServerBean（成功时 biz 带 image_url），失败推不成功的 ServerBean。
 */
public class FileUploader {

    /**
     * Wildcard image type, used for every file whatever its actual format.
     */
    private static final MediaType IMAGE = MediaType.parse("image/*");

    public static MutableLiveData<ServerBean<ImageUploadResult>> uploadImage(File file, String type) {
        MutableLiveData<ServerBean<ImageUploadResult>> liveData = new MutableLiveData<>();
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (type != null) {
            form.addFormDataPart("type", type);
        }
        // Only the file part is wrapped, so progress counts image bytes alone and the type field
        // is not included in the total.
        form.addFormDataPart("file", file.getName(), new ProgressBody(RequestBody.create(IMAGE, file), liveData));
        ApiClient api = ApiClient.getInstance();
        api.client.newCall(api.newRequest("uploadImage").post(form.build()).build())
                .enqueue(api.callback(liveData, ImageUploadResult.class));
        return liveData;
    }

    /**
     * 写出文件时按已写字节推送上传进度
     */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final MutableLiveData<ServerBean<ImageUploadResult>> liveData;

        ProgressBody(RequestBody body, MutableLiveData<ServerBean<ImageUploadResult>> liveData) {
            this.body = body;
            this.liveData = liveData;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // For a file body this is the file length; when it is zero or negative, percent stays
            // 0 instead of dividing by it.
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Example: 40960 of 102400 bytes written gives 0.4.
                    float percent = total > 0 ? (float) written / total : 0;
                    // postValue can merge updates posted before the main thread runs, so observers
                    // may skip some intermediate percents.
                    liveData.postValue(new ServerBean<>(new ImageUploadResult().setPercent(percent), null, "UPLOADING"));
                }
            });
            body.writeTo(counting);
            // The counting buffer holds the tail of the data until flushed, so the last write, and
            // with a known length the 1.0 progress, only reaches the real sink and the LiveData
            // here.
            counting.flush();
        }
    }
}
