package com.peltelor.zhongchou.entity.myentity;

/**
 * 首页列表项
 */
public class FirstPageListItem {
}
