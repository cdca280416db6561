package com.peltelor.zhongchou.main.eventbus;

/**
 * @Description : 关闭主界面event
 */
public class FinishEvent {
}
