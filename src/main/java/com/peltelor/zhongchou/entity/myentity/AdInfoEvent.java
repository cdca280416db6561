package com.peltelor.zhongchou.entity.myentity;

/**
 * 活动广告图。
 */
public class AdInfoEvent {

}
