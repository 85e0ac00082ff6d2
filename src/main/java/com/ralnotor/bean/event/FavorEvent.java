package com.ralnotor.bean.event;

/**
    个人主页的刷新事件------收藏页面的刷新----个人中心的刷新
 */
public class FavorEvent {
}
