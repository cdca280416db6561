/*
 * Drives the publish form of MainActivity through its checks. Fields are left unfilled one at a
 * time, so each tap of the publish button is refused with a toast for the next missing field. The
 * time dialog's wheels are turned to a time too soon, one just late enough and one years ahead,
 * and the day wheel is checked against month lengths and leap years. clockAt fixes what the
 * phone's clock reads, and the default zone it changes is put back after each test. The wheel,
 * dialog and form helpers come from PublishTest.
 */
package com.peltelor.zhongchou.main.fragment;

import static com.peltelor.zhongchou.main.fragment.PublishTest.clockAt;
import static com.peltelor.zhongchou.main.fragment.PublishTest.openPublishTab;
import static com.peltelor.zhongchou.main.fragment.PublishTest.openTimeDialog;
import static com.peltelor.zhongchou.main.fragment.PublishTest.text;
import static com.peltelor.zhongchou.main.fragment.PublishTest.turn;
import static com.peltelor.zhongchou.main.fragment.PublishTest.wheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.main.MainActivity;

import host.AppHost;
import host.Gallery;
import host.HostRunner;
import host.User;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class PublishRulesTest {
	/**
	 * Captured when the class loads, before any test moves the zone, so resetClock can undo
	 * clockAt.
	 */
	private static final TimeZone PHONE_ZONE = TimeZone.getDefault();

	@After
	public void resetClock() {
		TimeZone.setDefault(PHONE_ZONE);
	}

	@Test
	public void eachFieldIsAskedForInTurnAndAPictureDoesForTheContent() throws Exception {
		clockAt(11, 15);
		java.io.File photo = Gallery.withPhoto(RuntimeEnvironment.getApplication());
		MainActivity main = User.logIn("13904110011", "填表人");
		openPublishTab(main);
		// An empty place still leaves the title as what is asked for: refusals follow a fixed
		// order of title, time, place, count, then content or picture.
		User.type(main, R.id.et_place, "");
		refused(main, "标题不能为空哦");
		User.type(main, R.id.et_title, "只有图");
		refused(main, "时间不能为空哦");
		View wheels = openTimeDialog(main);
		// One row up on the hour wheel moves the time an hour on from 11:15, past the half-hour
		// rule, so the next refusal is for the place.
		turn(wheels, R.id.min, 1);
		User.tap(wheels.findViewById(R.id.ivclose));
		refused(main, "地点不能为空哦");
		User.type(main, R.id.et_place, "食堂");
		refused(main, "人数不能为空哦");
		User.type(main, R.id.et_num, "3");
		// With every field filled but no content, the last check asks for content or a picture;
		// one album picture then lets the publish go through.
		refused(main, "内容或图片至少发一个吧");

		PublishTest.pickFromAlbum(main, photo);
		User.tap(main, R.id.btn_ensure);
		assertTrue(AppHost.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
	}

	@Test
	public void theTimeMustBeHalfAnHourAheadAlsoAcrossTheHour() {
		MainActivity main = User.logIn("13904110012", "赶时间");
		openPublishTab(main);
		// Set after login so the dialog opens at 10:50. The hour wheel's index is the hour and the
		// minute wheel's index is the minute minus one, so 11 and index 9 give 11:10.
		clockAt(10, 50);
		View wheels = openTimeDialog(main);
		turn(wheels, R.id.min, 1);
		turn(wheels, R.id.sec, 9 - wheel(wheels, R.id.sec));
		User.tap(wheels.findViewById(R.id.ivclose));
		assertEquals("11:10 is twenty minutes ahead", "活动时间至少在半小时后", ShadowToast.getTextOfLatestToast());
		// A refused time leaves the field empty.
		assertEquals("", text(main, R.id.et_time));

		wheels = openTimeDialog(main);
		assertEquals("the wheels keep the choice", 11, wheel(wheels, R.id.min));
		// From index 9, fifteen rows up give index 24, minute 25: 11:25 is 35 minutes ahead and is
		// written with today's date.
		turn(wheels, R.id.sec, 15);
		User.tap(wheels.findViewById(R.id.ivclose));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()) + " 11:25", text(main, R.id.et_time));

		wheels = openTimeDialog(main);
		// The year wheel's index is the year minus 2015, so turning it by 30 minus the current
		// index lands on 2045, and so far ahead a time is accepted.
		turn(wheels, R.id.year, 2045 - 2015 - wheel(wheels, R.id.year));
		User.tap(wheels.findViewById(R.id.ivclose));
		assertTrue("a time years ahead is taken", text(main, R.id.et_time).startsWith("2045-"));
	}

	@Test
	public void theDayWheelHoldsTheDaysOfTheChosenMonthAndYear() {
		clockAt(12, 10);
		MainActivity main = User.logIn("13904110013", "翻日历");
		openPublishTab(main);
		View wheels = openTimeDialog(main);
		// 2028, January (month index 0) and the 31st (day index 30).
		turn(wheels, R.id.year, 2028 - 2015 - wheel(wheels, R.id.year));
		turn(wheels, R.id.month, -wheel(wheels, R.id.month));
		turn(wheels, R.id.day, 30 - wheel(wheels, R.id.day));
		assertEquals(31, wheel(wheels, R.id.day) + 1);
		turn(wheels, R.id.month, 1);
		// Moving to February brings the chosen 31st down to the month's last day: index 28, the
		// 29th, in leap 2028.
		assertEquals("February of a leap year", 29, wheel(wheels, R.id.day) + 1);
		turn(wheels, R.id.year, 1);
		assertEquals("February of 2029", 28, wheel(wheels, R.id.day) + 1);
		turn(wheels, R.id.month, 1);
		turn(wheels, R.id.day, 30 - wheel(wheels, R.id.day));
		assertEquals(31, wheel(wheels, R.id.day) + 1);
		turn(wheels, R.id.month, 1);
		assertEquals("April", 30, wheel(wheels, R.id.day) + 1);
		User.tap(wheels.findViewById(R.id.ivclose));
		// The dialog's views can still be read after it closes; the hour stays 12 from clockAt(12,
		// 10), and the minute is the minute wheel's index plus one.
		assertEquals(String.format("2029-04-30 12:%02d", wheel(wheels, R.id.sec) + 1), text(main, R.id.et_time));
	}

	/** Taps publish: the toast asks for the field, the form stays. */
	private static void refused(MainActivity main, String toast) {
		User.tap(main, R.id.btn_ensure);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// The button still being shown proves the form stayed after the refused tap.
		assertTrue(main.findViewById(R.id.btn_ensure).isShown());
	}
}
