/*
 * Runs a camera QR scanner and routes each decoded result to another screen. initView asks for
 * camera permission and registers the fragment as the ZBarView delegate only when it is granted,
 * so results reach onScanQRCodeSuccess only after that. The lifecycle callbacks share zbarView and
 * come in pairs: onStart opens the camera and starts detection, onResume restarts detection,
 * onPause and onStop undo those steps, and onDestroyView releases the view. openLight, closeLight
 * and onResume keep the lightOn flag in step with the lightSwitch label and icon. mScanResult is
 * kept so that onDestroyView can end the TCAgent page started for that result.
 */
package com.ralnotor.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.ralnotor.R;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.ui.toast.ToastHelper;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public class SelfSericeWaterScanFragment extends MainActivityFragment implements QRCodeView.Delegate {

    private TextView lightSwitch;
    private ZBarView zbarView;
    /**
     * True while the flashlight is on. The light_switch click reads it to choose closeLight or
     * openLight, so any path that changes the light must also update it.
     */
    private boolean lightOn = false;
    private static final long VIBRATE_DURATION_MS = 200L;
    private static final String DRINK_SCHEME = "drink://";
    private static final String COUPON_SHARE_KEY = "coupon_share_info";
    private static final String MALL_KEY = "Lexiangzhu_Mall";
    private static final String PRODUCT_ID_KEY = "lexiangzhu_product_id";
    private static final String PASSPORT_URL = "scanapp://entry.example";
    private static final String PASSPORT_OUT_URL = "scanapp://entry.example?type=OUT";
    /**
     * The last decoded text, null until a scan succeeds. onDestroyView uses it to pick which
     * TCAgent page to end.
     */
    private String mScanResult;

    private void initView(View view) {
        view.findViewById(R.id.tool_bar).setBackgroundColor(Color.TRANSPARENT);
        ((TextView) view.findViewById(R.id.title)).setText("二维码");
        zbarView = view.findViewById(R.id.zbarview);
        lightSwitch = view.findViewById(R.id.light_switch);
        // The delegate is set only in the granted branch. On denial a toast is shown and no scan
        // result is ever delivered.
        requestCameraPermission(() -> { zbarView.setDelegate(this); },
                () -> { Toast.makeText(getContext(), "需要或获取相机权限才能扫描二维码", Toast.LENGTH_SHORT).show(); });
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.back:
                    closeFragment();
                    break;
                case R.id.light_switch:
                    if (lightOn) {
                        closeLight();
                    } else {
                        openLight();
                    }
                    break;
                default:
                    break;
            }
        };
        view.findViewById(R.id.back).setOnClickListener(listener);
        lightSwitch.setOnClickListener(listener);
    }

    private void closeLight() {
        zbarView.closeFlashlight();
        lightOn = false;
        lightSwitch.setText("轻点照亮");
        Drawable openLightDrawable = getResources().getDrawable(R.mipmap.light_on);
        // setCompoundDrawables draws nothing useful without explicit bounds, so the drawable's
        // minimum size is used and it draws at its natural size above the text.
        openLightDrawable.setBounds(0, 0, openLightDrawable.getMinimumWidth(), openLightDrawable.getMinimumHeight());
        lightSwitch.setCompoundDrawables(null, openLightDrawable, null, null);
    }

    private void openLight() {
        zbarView.openFlashlight();
        lightOn = true;
        lightSwitch.setText("轻点关闭");
        Drawable closeLightDrawable = getResources().getDrawable(R.mipmap.light_off);
        closeLightDrawable.setBounds(0, 0, closeLightDrawable.getMinimumWidth(), closeLightDrawable.getMinimumHeight());
        lightSwitch.setCompoundDrawables(null, closeLightDrawable, null, null);
    }


    private void vibrate2() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_DURATION_MS);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_service_water_scan, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Ends only a page that a scan could have started. A result containing COUPON_SHARE_KEY
        // ends the coupon page, and any other non-empty result ends the drink page. With no scan,
        // nothing is ended.
        if(!TextUtils.isEmpty(mScanResult)){
            if(mScanResult.contains(COUPON_SHARE_KEY))
                TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_saomalingquan));
            else
                TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_saomayongshui));
        }
        zbarView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops detection while the screen is not in the foreground. The camera itself stays open
        // until onStop.
        zbarView.stopSpot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts detection that was stopped in onPause or after a handled scan. The toggle is
        // then reset to its off label and icon with lightOn false, so the next tap calls
        // openLight.
        zbarView.startSpot();
        lightOn = false;
        lightSwitch.setText("轻点照亮");
        Drawable openLightDrawable = getResources().getDrawable(R.mipmap.light_on);
        openLightDrawable.setBounds(0, 0, openLightDrawable.getMinimumWidth(), openLightDrawable.getMinimumHeight());
        lightSwitch.setCompoundDrawables(null, openLightDrawable, null, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the camera before detection starts. startSpotAndShowRect also shows the scan
        // frame.
        zbarView.startCamera();
        zbarView.startSpotAndShowRect();
    }

    @Override
    public void onStop() {
        super.onStop();
        zbarView.stopCamera();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        mScanResult = result;
        vibrate2();
        // Stops detection so that no further results arrive while this one is routed to a new
        // screen.
        zbarView.stopSpot();
        // Branches are tested in order, so a result that contains both PRODUCT_ID_KEY and
        // COUPON_SHARE_KEY goes to the product page. Each handled branch closes this scanner
        // before adding the target fragment.
        if (result.startsWith(DRINK_SCHEME)) {
            TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_saomayongshui));
            String[] splits = result.split(DRINK_SCHEME);
            if (splits.length > 1 && !TextUtils.isEmpty(splits[1])) {
                String token = SpUtils.getString("Token", null);
                String userId = UserManager.getInstance().getUserInfo().getUserId();
                // The parameters are appended with a leading & as they are. For example,
                // host/p?a=1 becomes host/p?a=1&token=T&user_id=U&r=0.42, where r is a fresh
                // random number each scan.
                String params = "&token=" + token + "&user_id=" + userId + "&r=" + Math.random();
                String url = splits[1] + params;
                closeFragment();
                addFragment(DrinkWebViewFragment.newInstance(url));
            }
        } else if (MALL_KEY.equals(result)) {
            Bundle bundle = RNBundleBuilder.build("businessHome", "BusinessHomePage", null);
            closeFragment();
            addFragment(RNFragment.newInstance(getActivity(), bundle));
        } else if(result.contains(PRODUCT_ID_KEY)){
            TCAgent.onEvent(getActivity().getApplicationContext(), getString(R.string.td_event_scan_yudingzaocan));
            // Removes the prefix together with its colon: lexiangzhu_product_id:123 becomes 123.
            String product_id = result.replace("lexiangzhu_product_id:","");
            HashMap<String, Object> rnParams = new HashMap<>();
            rnParams.put("product_id", product_id);
            rnParams.put("goBack", true);
            Bundle bundle = RNBundleBuilder.build("businessHome", "GoodsDetailPage", rnParams);
            closeFragment();
            addFragment(RNFragment.newInstance(getActivity(), bundle));
        } else if(PASSPORT_URL.equals(result)){
            // Only a user whose getIsInner value is the string "1" gets the pass screen in IN
            // mode; everyone else sees a toast. The scanner is closed in both cases.
            String is_inner = UserManager.getInstance().getIsInner();
            closeFragment();
            if("1".equals(is_inner)){
                TCAgent.onEvent(getActivity().getApplicationContext(), getString(R.string.td_event_scan_churuzheng));
                addFragment(EnterAndOutFragment.newInstance("IN"));
            } else {
                ToastHelper.getInstance(getContext()).show(getContext(), "办理入住后才可使用");
            }
        } else if(PASSPORT_OUT_URL.equals(result)){
            // This is the same check as the IN branch above, but it opens the pass screen in OUT
            // mode.
            String is_inner = UserManager.getInstance().getIsInner();
            closeFragment();
            if("1".equals(is_inner)){
                TCAgent.onEvent(getActivity().getApplicationContext(), getString(R.string.td_event_scan_churuzheng));
                addFragment(EnterAndOutFragment.newInstance("OUT"));
            } else {
                ToastHelper.getInstance(getContext()).show(getContext(), "办理入住后才可使用");
            }
        } else if (result.contains(COUPON_SHARE_KEY)){
            TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_saomalingquan));
            String mobile = UserManager.getInstance().getUserInfo().getUserPhone();
            // Appends the user's phone as a mobile parameter to the scanned text itself, which is
            // then loaded as the page URL.
            String params = "&mobile=" + mobile;
            String url = result + params;
            closeFragment();
            addFragment(WebViewFragment.newInstance(url, "", -1L, "示例优惠券", false));
        } else {
            // An unrecognised result only shows a toast. Detection stays stopped until the next
            // onResume.
            ToastHelper.getInstance(getContext()).show(getContext(), "请使用示例应用二维码或者请将示例App升级至最高版本");
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }
}
