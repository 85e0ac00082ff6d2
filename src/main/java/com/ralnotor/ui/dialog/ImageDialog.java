/*
 * Dialog fragment showing an image, a message and one closing button, configured entirely through
 * its arguments so the values survive the fragment being recreated. newInstance packs the six
 * settings into a Bundle, and onCreateDialog reads them back, builds the centred dialog through
 * CentredDialog and applies them to the views.
 */
package com.ralnotor.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.R;

/**
 * 图片提示框：一张图、一段提示文字、一个按钮（如烟雾报警提醒），点按钮关闭
 */
public class ImageDialog extends DialogFragment {

    /**
     * These Bundle keys are shared by newInstance and onCreateDialog; renaming one on only one
     * side silently loses that setting.
     */
    private static final String KEY_IMAGE = "image";
    private static final String KEY_CANCELABLE = "cancelable";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_CONTENT_COLOR = "content_color";
    private static final String KEY_BUTTON_COLOR = "button_color";
    private static final String KEY_BUTTON_TEXT = "button_text";

    /**
     * @param imageRes     图片资源
     * @param cancelable   能否点返回键/外部关闭
     * @param content      提示文字
     * @param contentColor 提示文字颜色资源
     * @param buttonColor  按钮文字颜色资源
     * @param buttonText   按钮文字
     */
    public static ImageDialog newInstance(int imageRes, boolean cancelable, String content,
                                          int contentColor, int buttonColor, String buttonText) {
        Bundle args = new Bundle();
        args.putInt(KEY_IMAGE, imageRes);
        args.putBoolean(KEY_CANCELABLE, cancelable);
        args.putString(KEY_CONTENT, content);
        args.putInt(KEY_CONTENT_COLOR, contentColor);
        args.putInt(KEY_BUTTON_COLOR, buttonColor);
        args.putString(KEY_BUTTON_TEXT, buttonText);
        ImageDialog dialog = new ImageDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = View.inflate(getActivity(), R.layout.dialog_image, null);
        Dialog dialog = CentredDialog.create(getActivity(), view);

        boolean cancelable = args.getBoolean(KEY_CANCELABLE);
        // setCancelable governs the back key, while the outside-touch flag is set on the dialog
        // separately, so both follow the one argument.
        setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_image);
        // imageRes is a drawable resource ID, not a bitmap or a URL.
        imageView.setImageResource(args.getInt(KEY_IMAGE));

        TextView contentView = (TextView) view.findViewById(R.id.content);
        contentView.setText(args.getString(KEY_CONTENT));
        // contentColor and buttonColor are colour resource IDs resolved here through
        // ContextCompat, not ARGB values; passing a raw colour int would fail the lookup.
        contentView.setTextColor(ContextCompat.getColor(getActivity(), args.getInt(KEY_CONTENT_COLOR)));

        TextView buttonView = (TextView) view.findViewById(R.id.confirm);
        buttonView.setText(args.getString(KEY_BUTTON_TEXT));
        buttonView.setTextColor(ContextCompat.getColor(getActivity(), args.getInt(KEY_BUTTON_COLOR)));
        // The button's only action is to dismiss the dialog.
        buttonView.setOnClickListener(v -> dismiss());

        return dialog;
    }
}
