/*
 * Holds a party the user published, with its publish time in seconds and its state, on top of
 * PartyList.
 */
package com.peltelor.zhongchou.entity.myentity;

/**
 * 我发布的聚会。也是发布成功后在 EventBus 上发出的事件。
 */
public class PublishEvent extends PartyList {
	private String publishtime;// 发布时间（秒）
	private String partystate;// "0" 进行中, "1" 已结束

	public String getPublishtime() {
		return publishtime;
	}

	public String getPartystate() {
		return partystate;
	}
}
