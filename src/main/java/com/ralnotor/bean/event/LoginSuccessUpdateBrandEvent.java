package com.ralnotor.bean.event;

/**
 * 登录成功之后，相关的通知事件
 */
public class LoginSuccessUpdateBrandEvent {
}
