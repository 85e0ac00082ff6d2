// Stand-in for 7moor's onResponseListener: the answer of one chat server call.
package com.moor.imkf.listener;

public interface onResponseListener {

    void onSuccess();

    void onFailed();

    void onTimeOut();
}
