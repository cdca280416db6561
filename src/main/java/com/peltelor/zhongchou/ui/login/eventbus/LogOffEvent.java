package com.peltelor.zhongchou.ui.login.eventbus;

/**
*
*	注销event
*/
public class LogOffEvent {
}
