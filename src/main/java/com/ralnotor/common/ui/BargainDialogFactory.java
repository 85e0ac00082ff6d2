/*
 * Builds the help-bargain invitation dialog and runs the cut when the user confirms. createDialog
 * packs the product image, inviter avatar, nickname and cut id into fragment arguments.
 * HelpBargainDialog reads them back in onCreateDialog, loads both images with Glide, and puts the
 * nickname into the invite text. Confirming calls helpCut, which asks BargainViewModel to cut the
 * price; on a successful ServerBean it opens the bargain detail RN page, and a failed response
 * shows its message as a toast.
 */
package com.ralnotor.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.ui.dialog.CentredDialog;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.BargainCutResquest;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.viewmodel.BargainViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 好友砍价邀请弹窗：剪贴板里的邀请口令查到邀请信息后，显示商品图、邀请人头像和昵称，
 * 点"帮TA砍一刀"替好友砍价，成功后打开该砍价的详情页（RN）
 */
public class BargainDialogFactory {

    /**
     * @param id            邀请口令（已用来查邀请信息）
     * @param productImage  商品图
     * @param userImageHref 邀请人头像
     * @param nickName      邀请人昵称
     * @param cutId         砍价id
     */
    public static DialogFragment createDialog(String id, String productImage, String userImageHref,
                                              String nickName, String cutId) {
        // Values go into arguments rather than fields so the framework can restore them when it
        // recreates the dialog fragment.
        Bundle args = new Bundle();
        args.putString(HelpBargainDialog.KEY_PRODUCT_IMAGE, productImage);
        args.putString(HelpBargainDialog.KEY_USER_IMAGE, userImageHref);
        args.putString(HelpBargainDialog.KEY_NICK_NAME, nickName);
        args.putString(HelpBargainDialog.KEY_CUT_ID, cutId);
        HelpBargainDialog dialog = new HelpBargainDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public static class HelpBargainDialog extends DialogFragment {

        static final String KEY_PRODUCT_IMAGE = "product_image";
        static final String KEY_USER_IMAGE = "user_image_href";
        static final String KEY_NICK_NAME = "nick_name";
        static final String KEY_CUT_ID = "cut_id";

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            // Read once here and captured by the confirm listener below.
            String cutId = args.getString(KEY_CUT_ID);
            View view = View.inflate(getActivity(), R.layout.dialog_help_bargain, null);
            Dialog dialog = CentredDialog.create(getActivity(), view);

            // The product image shows the morent placeholder while loading, and the avatar is
            // cropped to a circle.
            Glide.with(getActivity())
                    .load(args.getString(KEY_PRODUCT_IMAGE))
                    .apply(new RequestOptions().placeholder(R.mipmap.morent))
                    .into((ImageView) view.findViewById(R.id.product_image));
            Glide.with(getActivity())
                    .load(args.getString(KEY_USER_IMAGE))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into((ImageView) view.findViewById(R.id.user_image));
            ((TextView) view.findViewById(R.id.nick_name)).setText(
                    getString(R.string.help_bargain_invite, args.getString(KEY_NICK_NAME)));

            view.findViewById(R.id.confirm).setOnClickListener(v -> {
                // getActivity is read at click time; helpCut ignores a null or non-MainActivity
                // host.
                helpCut(getActivity(), cutId);
                // The dialog closes right after the request starts and does not wait for the
                // result.
                dismiss();
            });
            view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());

            return dialog;
        }

        /**
         * 结果挂在页面（Activity）上观察，弹窗关闭后照样收到
         */
        private static void helpCut(Activity activity, String cutId) {
            // Returns silently for any other host, including null, so no cut request is sent.
            if (!(activity instanceof MainActivity)) {
                return;
            }
            MainActivity mainActivity = (MainActivity) activity;
            // Activity scope means every caller in this activity gets the same BargainViewModel
            // instance.
            ViewModelProviders.of((FragmentActivity) mainActivity)
                    .get(BargainViewModel.class)
                    .cutBargain(new BargainCutResquest().setCutId(cutId))
                    .observe(mainActivity, response -> {
                        // On success the detail page gets cutId and goBack=true as route
                        // parameters, with module bargain and page BargainDetailPage.
                        if (ServerBean.isSuccessful(response)) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("cutId", cutId);
                            params.put("goBack", true);
                            Bundle bundle = RNBundleBuilder.build("bargain", "BargainDetailPage", params);
                            mainActivity.addFragmentWithAnimation(RNFragment.newInstance(mainActivity, bundle));
                        } else if (response != null) {
                            ToastHelper.getInstance(mainActivity).show(mainActivity, response.getMessage());
                        }
                    });
        }
    }
}
