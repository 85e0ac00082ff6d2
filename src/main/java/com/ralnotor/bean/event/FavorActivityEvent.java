package com.ralnotor.bean.event;

/**
 * 活动收藏
 */
public class FavorActivityEvent {
}
