/*
 * Offers a lottery link in a centred dialog. Confirm pushes a PrizeWebViewFragment for the stored
 * URL onto MainActivity; cancel only closes the dialog. The URL is kept in the fragment arguments
 * under key_data.
 */
package com.ralnotor.l.f;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.ralnotor.R;
import com.ralnotor.ui.dialog.CentredDialog;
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
        View view = View.inflate(getActivity(), R.layout.dialog_lottery, null);
        Dialog dialog = CentredDialog.create(getActivity(), view);

        view.findViewById(R.id.confirm).setOnClickListener(v -> {
            Activity activity = getActivity();
            // When the host is not a MainActivity, confirm opens nothing and just dismisses.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).addFragmentWithAnimation(
                        PrizeWebViewFragment.newInstance(getArguments().getString(KEY_URL), null));
            }
            // The dialog closes on confirm whether or not a page was added.
            dismiss();
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());

        return dialog;
    }
}
