package com.ralnotor.bean.event;

/**
 * 首页项目收藏事件
 */
public class FavorHomeRecEvent {
}
