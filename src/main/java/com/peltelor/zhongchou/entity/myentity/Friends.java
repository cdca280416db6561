package com.peltelor.zhongchou.entity.myentity;

/**
 * 我关注的人：与粉丝的数据相同
 */
public class Friends extends Fans {
}
