/*
 * Checks the leading words TimerUtils.getTime gives for now, one day back and one month back.
 */
package com.peltelor.zhongchou.utils;

import static org.junit.Assert.assertEquals;

import host.HostRunner;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The day word before a chat's or a comment's time (TimerUtils.getTime): today and yesterday by the calendar. */
@RunWith(HostRunner.class)
public class TimerUtilsTest {
	@Test
	public void onlyTodayAndYesterdayGetTheirWordAnEarlierMonthGetsItsDate() {
		Calendar at = Calendar.getInstance();
		assertEquals("今天", TimerUtils.getTime(at.getTimeInMillis()).substring(0, 2));
		at.add(Calendar.DATE, -1);
		assertEquals("昨天", TimerUtils.getTime(at.getTimeInMillis()).substring(0, 2));
		at.add(Calendar.DATE, 1);
		// Goes back to today first, then one month earlier, so neither day word applies.
		at.add(Calendar.MONTH, -1);
		// Calendar.MONTH counts from 0, so 1 is added; the expected text is the month and the day,
		// followed by 月 and 日.
		String date = (at.get(Calendar.MONTH) + 1) + "月" + at.get(Calendar.DATE) + "日";
		// A leading year with 年 is removed before comparing, so the check holds whether or not
		// getTime writes the year.
		assertEquals(date, TimerUtils.getTime(at.getTimeInMillis()).replaceFirst("^\\d+年", "").substring(0, date.length()));
	}
}
