package com.ralnotor.net;

/**
 * 网络状态回调，由注册了 {@link NetStateChangeReceiver} 的 Activity 实现。
 */
public interface NetStateListener {

    /**
     * 网络连上
     *
     * @param netWorkType 连接类型（ConnectivityManager.TYPE_WIFI、TYPE_MOBILE 等）
     */
    void onNetworkConnected(int netWorkType);

    /**
     * 网络断开
     */
    void onNetworkDisconnected();
}
