/*
 * Sends a bank card photo to the OCR SDK for bank card recognition. The outcome comes back through
 * a small callback interface, and SDK errors are turned into their message text.
 */
package com.ralnotor.util;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;

import java.io.File;

/**
 * 银行卡识别：把拍好的银行卡照片交给 OCR 识别。
 */
public class BankCardOcr {

    public interface BankCardCallback {
        void onResult(BankCardResult result);

        void onError(String message);
    }

    /**
     * @param filePath 银行卡照片路径
     */
    public static void recognize(Context context, String filePath, final BankCardCallback callback) {
        BankCardParams params = new BankCardParams();
        // The path is wrapped as given; no existence check is done here.
        params.setImageFile(new File(filePath));
        OCR.getInstance(context).recognizeBankCard(params, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                callback.onResult(result);
            }

            @Override
            public void onError(OCRError error) {
                // Only the message is passed on; the caller gets no other detail of the OCRError.
                callback.onError(error.getMessage());
            }
        });
    }
}
