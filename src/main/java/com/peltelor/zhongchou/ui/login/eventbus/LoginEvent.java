package com.peltelor.zhongchou.ui.login.eventbus;

/**
 * @Description : 登录event
 */
public class LoginEvent {
}
