/*
 * Gathers stateless helpers around user input and the device: pattern and character checks for
 * phone, password, nickname and ID numbers, phone masking, an MD5 hex signature, package queries
 * through PackageManager, keyboard hiding, and clipboard reading and clearing. The one piece of
 * shared state is lastClickTime, a static timestamp that isFastClick reads and updates, so every
 * caller in the process shares one throttle window. getPendingData and clearPendingData work as a
 * pair: read the clipboard text, then replace the clip so the same text is not picked up again.
 */
package com.ralnotor.storage;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 常用小工具：防连点、屏幕尺寸、输入校验、手机号打码、签名、应用安装检测
 */
public class ClickGuard {

    /**
     * 两次点击间隔小于这个值（毫秒）算连点
     */
    private static final long MIN_CLICK_INTERVAL = 800;

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    private static final Pattern NICK_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]{1,20}$");

    /**
     * Zero until the first accepted click. Being static, one window is shared by every screen that
     * calls isFastClick.
     */
    private static long lastClickTime;

    /**
     * 距上一次有效点击不足 MIN_CLICK_INTERVAL 时返回 true（这次点击应忽略）
     */
    public static boolean isFastClick() {
        // elapsedRealtime is monotonic, so changing the wall clock cannot open or close the
        // window. Example: clicks at 1000, 1500 and 1900 ms: 1000 is accepted, 1500 is rejected
        // (500 < 800) without moving lastClickTime, and 1900 is accepted (900 >= 800).
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        // Only accepted clicks move the timestamp, so rejected taps do not extend the blocked
        // period.
        lastClickTime = now;
        return false;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 密码：6—20 位，至少包含数字、字母、其它符号中的 2 种
     */
    public static boolean isValidPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 20) {
            return false;
        }
        boolean hasDigit = false;
        boolean hasLetter = false;
        boolean hasOther = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                hasDigit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            } else {
                hasOther = true;
            }
        }
        // Example: "abc123" has letters and digits, so kinds is 2 and it passes; "abcdefgh" has
        // one kind and fails.
        int kinds = (hasDigit ? 1 : 0) + (hasLetter ? 1 : 0) + (hasOther ? 1 : 0);
        return kinds >= 2;
    }

    /**
     * 昵称：1—20 位汉字、字母、数字或下划线
     */
    public static boolean isValidNickName(String nickName) {
        return nickName != null && NICK_NAME.matcher(nickName).matches();
    }

    /**
     * 身份证号：15 位数字，或 17 位数字加数字 / X
     */
    public static boolean isIdCardNumber(String idCard) {
        return idCard != null && ID_CARD.matcher(idCard).matches();
    }

    /**
     * 手机号中间四位打码：138****5678；不是 11 位时原样返回
     */
    public static String hidePhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Example: "13812345678" becomes "138" + "****" + "5678" = "138****5678". Any 11-character
        // string is masked, digits or not.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 签名：字符串（UTF-8）的 MD5，32 位小写十六进制
     */
    public static String sign(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // A null text throws NullPointerException here. MD5 and UTF-8 are always available on
            // the platform, so the checked exceptions below are only rethrown as unchecked.
            byte[] bytes = md5.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0 to 255 so each byte prints as exactly two
                // hex digits, giving 32 characters for MD5's 16 bytes.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // An unknown package name surfaces as NameNotFoundException, which is reported as not
            // installed.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAlipayInstalled(Context context) {
        return isAppInstalled(context, ALIPAY_PACKAGE);
    }

    /**
     * 已安装的非系统应用的名称
     */
    public static List<String> getAppNames(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        List<String> names = new ArrayList<>();
        // Flag 0 asks only for basic package data; apps with FLAG_SYSTEM set are skipped, and
        // loadLabel resolves each remaining app's display label.
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo appInfo = info.applicationInfo;
            if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                names.add(appInfo.loadLabel(pm).toString());
            }
        }
        return names;
    }

    /**
     * 商品链接里 id 之后的参数（"?" 起）去掉，只留商品 id
     */
    public static String parseProductId(String text) {
        if (text == null) {
            return null;
        }
        // Example: "12345?from=share" becomes "12345"; text without '?' is only trimmed, and
        // trimming happens after the cut.
        int index = text.indexOf('?');
        return (index >= 0 ? text.substring(0, index) : text).trim();
    }

    public static void hideSoftKeyboard(EditText editText, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 待处理的邀请口令：剪贴板里的文字，没有时返回 null
     */
    public static String getPendingData(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!cm.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // coerceToText also turns URI or intent items into text, and only the first item is read.
        // Whitespace-only text passes the isEmpty check and comes back as "" after trim, not null.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return TextUtils.isEmpty(text) ? null : text.toString().trim();
    }

    /**
     * 清掉剪贴板里的口令，同一条邀请只处理一次
     */
    public static void clearPendingData(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replacing the clip with an empty plain-text clip makes the next getPendingData call
        // return null.
        cm.setPrimaryClip(ClipData.newPlainText("", ""));
    }
}
