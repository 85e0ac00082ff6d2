/*
 * Empty subclass of JCommonService, giving the app its own service class to register for the JPush
 * library.
 */
package com.ralnotor.jgreceiver;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
