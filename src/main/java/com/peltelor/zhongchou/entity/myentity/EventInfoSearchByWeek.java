/*
 * Same shape as Data: a partylist field accessed through getEventInfo and setEventInfo.
 */
package com.peltelor.zhongchou.entity.myentity;

import java.util.List;

public class EventInfoSearchByWeek {

	private List<PartyList> partylist;

	public List<PartyList> getEventInfo() {
		return partylist;
	}

	public void setEventInfo(List<PartyList> partylist) {
		this.partylist = partylist;
	}

}
