/*
 * Shares a web link through the Umeng social SDK after the user picks one of two targets in a list
 * dialog. share builds the UMWeb payload only once a choice is made, uses a separate title for
 * WEIXIN_CIRCLE, and sends results to the caller's UMShareListener. getErrorMessage turns a
 * failure reported to that listener into a short message for the user.
 */
package com.ralnotor.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 网页分享到微信好友 / 朋友圈（友盟分享）
 */
public class ShareHelper {

    /**
     * 友盟错误码：未安装客户端
     */
    private static final String ERROR_NOT_INSTALL = "2008";

    /**
     * 先选分享到微信好友还是朋友圈，再分享网页。
     * 朋友圈只显示标题，所以朋友圈用 contentPYQ 作标题（为空时仍用 title）
     */
    public void share(final Activity activity, final String url, final String title, final String content,
                      final String contentPYQ, final UMImage image, final UMShareListener listener) {
        // The order must match the two dialog labels, because the tapped index which picks the
        // platform from this array.
        final SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE};
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"微信好友", "微信朋友圈"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA platform = platforms[which];
                        UMWeb web = new UMWeb(url);
                        // A null or empty contentPYQ falls back to title, and the WEIXIN target
                        // always uses title.
                        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE && !TextUtils.isEmpty(contentPYQ)) {
                            web.setTitle(contentPYQ);
                        } else {
                            web.setTitle(title);
                        }
                        web.setDescription(content);
                        web.setThumb(image);
                        // Results go to listener; share() returns without waiting for them.
                        new ShareAction(activity)
                                .setPlatform(platform)
                                .withMedia(web)
                                .setCallback(listener)
                                .share();
                    }
                })
                .show();
    }

    /**
     * 分享失败时给用户看的提示
     */
    public String getErrorMessage(SHARE_MEDIA platform, Throwable throwable) {
        // The code is matched anywhere in the message text. A null throwable or message, or any
        // other failure, gives the generic text.
        if (throwable != null && throwable.getMessage() != null
                && throwable.getMessage().contains(ERROR_NOT_INSTALL)) {
            return "未安装微信";
        }
        return "分享失败";
    }
}
