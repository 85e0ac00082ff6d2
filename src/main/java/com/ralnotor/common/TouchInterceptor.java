package com.ralnotor.common;

import android.view.MotionEvent;

/**
 * 由 Activity 实现，配合 {@link TouchDispatcher} 处理触摸：
 * interceptTouch 返回 true 表示该事件已处理；getSkipClasses 列出不收键盘的顶层 Fragment 类。
 */
public interface TouchInterceptor {

    Class<?>[] getSkipClasses();

    boolean interceptTouch(MotionEvent ev);
}
