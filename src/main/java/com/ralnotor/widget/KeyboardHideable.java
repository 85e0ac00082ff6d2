package com.ralnotor.widget;

/**
 * 标记接口：Fragment 的根视图实现它时，Fragment 停止（onStop）会收起软键盘。
 */
public interface KeyboardHideable {
}
