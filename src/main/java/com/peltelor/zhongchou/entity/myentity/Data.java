/*
 * Wraps a party list; getEventInfo and setEventInfo read and write the partylist field.
 */
package com.peltelor.zhongchou.entity.myentity;

import java.util.List;

public class Data {

	private List<PartyList> partylist;

	public List<PartyList> getEventInfo() {
		return partylist;
	}

	public void setEventInfo(List<PartyList> partylist) {
		this.partylist = partylist;
	}

}
