// Stand-in for BGA QRCode's QRCodeView: no camera or decoder; while spotting, a result handed to onScanResult goes to the delegate as a decoded code would.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    protected Delegate mDelegate;
    protected boolean mCameraOpened = false;
    protected boolean mSpotAble = false;
    protected boolean mFlashlightOn = false;

    public QRCodeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * 打开后置摄像头开始预览，但是并未开始识别
     */
    public void startCamera() {
        // In this stub only a flag is set, whereas the library's QRCodeView opens the rear camera
        // and starts its preview.
        mCameraOpened = true;
    }

    /**
     * 关闭摄像头预览并停止识别
     */
    public void stopCamera() {
        stopSpot();
        mFlashlightOn = false;
        mCameraOpened = false;
    }

    /**
     * 开始识别
     */
    public void startSpot() {
        startCamera();
        mSpotAble = true;
    }

    /**
     * 停止识别
     */
    public void stopSpot() {
        mSpotAble = false;
    }

    /**
     * 显示扫描框，并开始识别
     */
    public void startSpotAndShowRect() {
        startSpot();
    }

    public void openFlashlight() {
        // In this stub this sets only a flag, whereas the library turns on the camera's torch.
        mFlashlightOn = true;
    }

    public void closeFlashlight() {
        mFlashlightOn = false;
    }

    /**
     * 销毁扫描控件
     */
    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * 识别出一个码：正在识别且有代理时交给代理（代替摄像头解码的结果）
     */
    public void onScanResult(String result) {
        if (mSpotAble && mDelegate != null && !TextUtils.isEmpty(result)) {
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
