/*
 * Dialog fragment prompting face authentication. Its confirm button opens FaceRecognitionFragment
 * through the hosting MainActivity, while its cancel button and a touch outside just close it.
 */
package com.ralnotor.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.ralnotor.R;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.view.fragment.FaceRecognitionFragment;

/**
 * 人脸认证提示：未完成人脸认证时弹出，"去认证"打开人脸认证页，"取消"关闭
 */
public class FaceAuthDialog extends DialogFragment {

    public static FaceAuthDialog newInstance() {
        return new FaceAuthDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_face_auth, null);
        Dialog dialog = CentredDialog.create(getActivity(), view);
        dialog.setCanceledOnTouchOutside(true);

        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.confirm).setOnClickListener(v -> {
            Activity activity = getActivity();
            // Only a MainActivity host can push the fragment; under any other host the button just
            // closes the dialog.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).addFragmentWithAnimation(new FaceRecognitionFragment());
            }
            dismiss();
        });
        return dialog;
    }
}
