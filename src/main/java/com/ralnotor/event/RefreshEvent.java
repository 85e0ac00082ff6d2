package com.ralnotor.event;

/**
 * 通知页面刷新
 */
public class RefreshEvent extends ActionEvent {
}
