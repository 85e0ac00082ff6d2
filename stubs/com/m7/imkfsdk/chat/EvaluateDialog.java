// Stand-in for 7moor chat UI's EvaluateDialog: only the listener of its outcome.
package com.m7.imkfsdk.chat;

public class EvaluateDialog {

    public interface OnEvaluateListener {

        void onEvaluateSuccess(String guestbookJson, String message);

        void onEvaluateCancel();

        void onEvaluateFailed();
    }
}
