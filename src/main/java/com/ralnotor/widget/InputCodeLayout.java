/*
 * Shows a fixed number of digit boxes and fills them from key events, so the layout itself takes
 * the input rather than an edit field. codeBuilder holds the typed digits, and each key that
 * changes it calls refreshCodeViews. That method mirrors the buffer into the boxes and, once it
 * reaches codeLength, hides the keyboard and passes the code to every listener. A touch shows the
 * keyboard. inputMethodManager is non-null only while this view has shown it, so hiding drops it
 * and the next touch can show it again.
 */
package com.ralnotor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.R;

import java.util.ArrayList;
import java.util.List;

public class InputCodeLayout extends LinearLayout implements View.OnKeyListener {

    /**
     * Box count; the styled attribute at index 0 replaces this default of 4 in the constructor.
     */
    private int codeLength = 4;
    private final List<OnCodeCompleteListener> listeners;
    private TextView[] codeViews;
    private StringBuilder codeBuilder;
    private InputMethodManager inputMethodManager;

    public InputCodeLayout(Context context) {
        this(context, null);
    }

    public InputCodeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputCodeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listeners = new ArrayList<>(1);
        codeBuilder = new StringBuilder();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.inputCodeLayout);
        codeLength = typedArray.getInt(0, 4);
        typedArray.recycle();
        setupKeyHandling();
    }

    private void setupKeyHandling() {
        // Focusable in touch mode so requestFocus can succeed and key events reach the listener
        // below.
        setFocusableInTouchMode(true);
        setOnKeyListener(this);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = 2;
        return super.onCreateInputConnection(outAttrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Discards any children from the layout XML and builds codeLength boxes instead; codeViews
        // exists only after this runs, and clearCode and refreshCodeViews index into it.
        removeAllViews();
        Context context = getContext();
        int size = getResources().getDimensionPixelSize(R.dimen.dp_45);
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_6);
        codeViews = new TextView[codeLength];
        for (int i = 0; i < codeLength; i++) {
            TextView textView = new TextView(context);
            textView.setBackgroundResource(R.drawable.shape_e0e0e0_stroke_2);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#323232"));
            textView.setTextSize(22);
            codeViews[i] = textView;
            LayoutParams params = new LayoutParams(size, size);
            // Every box but the last gets a right margin, so the row has no trailing gap.
            if (i != codeLength - 1) {
                params.rightMargin = margin;
            }
            codeViews[i].setLayoutParams(params);
            this.addView(codeViews[i]);
        }
    }

    public void addOnCodeCompleteListener(OnCodeCompleteListener listener) {
        listeners.add(listener);
    }

    public void removeOnCodeCompleteListener(OnCodeCompleteListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key releases count, so each press is handled once.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Delete on an empty code is left unhandled and returns false.
            if (codeBuilder == null || codeBuilder.length() <= 0) {
                return false;
            }
            codeBuilder.deleteCharAt(codeBuilder.length() - 1);
            refreshCodeViews();
            return true;
        }
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // A full code ignores further digits.
            if (codeBuilder == null || codeBuilder.length() >= codeLength) {
                return false;
            }
            // The key code's offset from KEYCODE_0 is the digit, so KEYCODE_7 appends the number 7
            // as the character '7'.
            codeBuilder.append(keyCode - KeyEvent.KEYCODE_0);
            refreshCodeViews();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            hideSoftKeyboard();
        }
        return false;
    }

    private void refreshCodeViews() {
        if (codeBuilder == null) {
            return;
        }
        // Boxes below the code length show one character each and the rest are blanked; with
        // codeLength 4 and code "12", boxes 0 and 1 show 1 and 2 and boxes 2 and 3 are empty.
        int index = codeBuilder.length();
        for (int i = 0; i < codeLength; i++) {
            if (i < index) {
                CharSequence sequence = codeBuilder.subSequence(i, i + 1);
                codeViews[i].setText(sequence);
            } else {
                codeViews[i].setText("");
            }
        }
        // Only an append can raise the length to codeLength, so listeners fire once per completed
        // entry, each getting the full digit string.
        if (index == codeLength) {
            // 密码输入完成
            hideSoftKeyboard();
            for (OnCodeCompleteListener listener : listeners) {
                listener.onCodeComplete(codeBuilder.toString());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press on an enabled view is consumed here to show the keyboard, so the base touch
        // handling never sees it.
        if (this.isEnabled() && event.getAction() == MotionEvent.ACTION_DOWN) {
            showSoftKeyboard();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 清除输入
     */
    public void clearCode() {
        // Empties the boxes and the buffer without notifying listeners or touching the keyboard.
        int length = codeViews.length;
        for (int i = 0; i < length; i++) {
            codeViews[i].setText("");
        }
        codeBuilder.setLength(0);
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftKeyboard() {
        clearFocus();
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
            inputMethodManager = null;
        }
    }

    private void showSoftKeyboard() {
        // Does nothing while a manager is held, so repeated touches do not show the keyboard again
        // until it has been hidden.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // 请求焦点 并 显示软键盘
                requestFocus();
                inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Hides the keyboard when the window loses focus. The manager reference is dropped.
        if (inputMethodManager != null && !hasWindowFocus) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            inputMethodManager = null;
        }
    }

    public interface OnCodeCompleteListener {

        void onCodeComplete(String inputCode);
    }

}
