package com.ralnotor.l.f;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralnotor.R;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.view.fragment.PrizeWebViewFragment;

/**
 * 评价后的抽奖机会：点"去抽奖"打开抽奖 H5 页面（lottery_url），点关闭放弃
 */
public class LotteryDialog extends DialogFragment {

    private static final String KEY_URL = "key_data";

    public static LotteryDialog newInstance(String lotteryUrl) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, lotteryUrl);
        LotteryDialog dialog = new LotteryDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.NormalDialogStyle);
        View view = View.inflate(getActivity(), R.layout.dialog_lottery, null);
        dialog.setContentView(view);

        view.findViewById(R.id.confirm).setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).addFragmentWithAnimation(
                        PrizeWebViewFragment.newInstance(getArguments().getString(KEY_URL), null));
            }
            dismiss();
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
        return dialog;
    }
}
