/*
 * Covers registration in two steps. RegAActivity takes the mobile, the SMS code and the password;
 * RegBActivity takes name, sex, city, school and an avatar and submits, after which LoginActivity
 * opens for the new member. Choosers and the photo screens are driven by tapping an entry and
 * handing the result back to the screen that opened them. The second test corrects a wrong code,
 * gets past check and registration failures, and shows that a missing city is refused.
 */
package com.peltelor.zhongchou.ui.login;

import static com.peltelor.zhongchou.ui.login.LoginTest.PASSWORD;
import static com.peltelor.zhongchou.ui.login.LoginTest.app;
import static com.peltelor.zhongchou.ui.login.LoginTest.toldOfANetworkFault;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.view.AddImageActivity;
import com.peltelor.zhongchou.view.CityChooseActivity;
import com.peltelor.zhongchou.view.PhotoGaidActivity;
import com.peltelor.zhongchou.view.SchoolChooseActivity;

import host.AppHost;
import host.Gallery;
import host.HostRunner;
import host.User;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {

	@Test
	public void aNewUserRegistersWithAvatarCityAndSchoolThenLogsIn() throws Exception {
		// Gallery.withPhoto supplies the photo file that is later picked and compared with the
		// uploaded avatar.
		File photo = Gallery.withPhoto(app());
		// bottom_lay on the login screen leads to the first registration step.
		User.tap(LoginTest.openLoginFromLockedTab(), R.id.bottom_lay);
		RegBActivity regB = passCode(User.nextScreen(RegAActivity.class), "13904100031");

		User.type(regB, R.id.login_edit_name, "新同学");
		User.tap(regB, R.id.login_sex_male);
		User.tap(regB, R.id.ll_city);
		pick(regB, User.nextScreen(CityChooseActivity.class), "上海市");
		assertEquals("上海市", text(regB, R.id.txt_city));
		User.tap(regB, R.id.ll_school);
		SchoolChooseActivity schools = User.nextScreen(SchoolChooseActivity.class);
		assertEquals(3, list(schools).getCount());
		pick(regB, schools, "复旦大学");
		assertEquals("复旦大学", text(regB, R.id.txt_school));

		User.tap(regB, R.id.head);
		AddImageActivity addImage = User.nextScreen(AddImageActivity.class);
		// The photo source is chosen by tapping its text in the dialog that AddImageActivity
		// shows.
		User.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
		PhotoGaidActivity gallery = User.nextScreen(PhotoGaidActivity.class);
		User.tapItem((AdapterView<?>) gallery.findViewById(R.id.gv_photo), "file://" + photo.getAbsolutePath());
		// Results are handed back innermost first: the gallery to AddImageActivity, then
		// AddImageActivity to RegBActivity.
		User.handBack(addImage, gallery);
		User.handBack(regB, addImage);

		User.tap(regB, R.id.login_btn_agree);
		LoginActivity login = User.nextScreen(LoginActivity.class);
		assertEquals("恭喜你注册成功，请登录哦~~", ShadowToast.getTextOfLatestToast());
		LoginTest.logIn(login, "13904100031", PASSWORD);
		assertEquals("新同学", ZCApplication.loginer.getNickname());
		// Tapping login_sex_male is saved as gender m.
		assertEquals("m", ZCApplication.loginer.getGender());
		assertEquals("上海市", ZCApplication.loginer.getCity());
		assertEquals("复旦大学", ZCApplication.loginer.getSchool());
		String head = ZCApplication.loginer.getHeaderurl();
		// The avatar URL must point into the test server's images folder, and fetching it must
		// return the picked photo's bytes.
		assertTrue(head, head.startsWith(HostRunner.server().baseUrl() + "images/"));
		try (InputStream uploaded = new URL(head).openStream()) {
			assertArrayEquals("the avatar is the photo picked", Files.readAllBytes(photo.toPath()), uploaded.readAllBytes());
		}
	}

	@Test
	public void aWrongOrFailedCodeCanBeCorrectedAndRegistrationNeedsACityAndCanBeRetried() {
		RegAActivity regA = User.launch(RegAActivity.class);
		Button next = (Button) regA.findViewById(R.id.login_btn_agree);
		sendCode(regA, "13904100032");
		User.type(regA, R.id.login_edit_anhao, PASSWORD);
		// 000000 is used as a code the server did not send, so the check is refused with a toast.
		User.type(regA, R.id.login_edit_code, "000000");
		User.tap(next);
		assertTrue(AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("下一步", next.getText().toString());
		assertTrue(next.isEnabled());
		assertFalse(regA.isFinishing());
		HostRunner.server().failNext("user/checkcode", 500, "");
		User.tap(next);
		assertTrue(toldOfANetworkFault(ShadowToast.shownToastCount()));
		assertEquals("下一步", next.getText().toString());
		assertTrue(next.isEnabled());

		// An empty cityName leaves the city field empty when RegBActivity opens, as the next
		// assert confirms.
		ZCApplication.cityName = "";
		// The code typed before is replaced with the last one sent; the password typed earlier is
		// kept.
		RegBActivity regB = enterCode(regA, "13904100032");
		assertEquals("", text(regB, R.id.txt_city));
		User.type(regB, R.id.login_edit_name, "没城市");
		User.tap(regB, R.id.ll_school);
		pick(regB, User.nextScreen(SchoolChooseActivity.class), "北京大学");
		User.tap(regB, R.id.login_btn_agree);
		// The toast is read at once without waiting, so the missing city is refused before any
		// request.
		assertEquals("城市或学校是必填项哦~~", ShadowToast.getTextOfLatestToast());
		assertEquals("完成注册", text(regB, R.id.login_btn_agree));
		assertTrue(regB.findViewById(R.id.login_btn_agree).isEnabled());
		assertFalse(regB.isFinishing());

		User.tap(regB, R.id.ll_city);
		pick(regB, User.nextScreen(CityChooseActivity.class), "上海市");
		// Only user/reg fails next; the second tap on the same button completes registration.
		HostRunner.server().failNext("user/reg", 500, "");
		User.tap(regB, R.id.login_btn_agree);
		assertTrue(toldOfANetworkFault(ShadowToast.shownToastCount()));
		assertEquals("完成注册", text(regB, R.id.login_btn_agree));
		User.tap(regB, R.id.login_btn_agree);
		assertEquals(LoginActivity.class, User.nextScreen(LoginActivity.class).getClass());
	}

	/** The first registration step: phone, code sent and typed, password; the second step opens. */
	private static RegBActivity passCode(RegAActivity regA, String mobile) {
		// sendCode must come first, because enterCode reads the code the server recorded for this
		// mobile.
		sendCode(regA, mobile);
		User.type(regA, R.id.login_edit_anhao, PASSWORD);
		return enterCode(regA, mobile);
	}

	private static void sendCode(RegAActivity regA, String mobile) {
		User.type(regA, R.id.login_edit_phone, mobile);
		User.tap(regA, R.id.login_send_code);
		// The next button becoming enabled marks the code as sent.
		assertTrue("the code is sent", AppHost.waitFor(() -> regA.findViewById(R.id.login_btn_agree).isEnabled(), 10000));
	}

	/** Types the code the phone got and goes on. */
	private static RegBActivity enterCode(RegAActivity regA, String mobile) {
		User.type(regA, R.id.login_edit_code, HostRunner.server().lastSmsCode(mobile));
		User.tap(regA, R.id.login_btn_agree);
		return User.nextScreen(RegBActivity.class);
	}

	/** Taps the entry in a chooser and hands the choice back to the screen that opened it. */
	private static void pick(Activity caller, Activity chooser, String entry) {
		User.tapItem(list(chooser), entry);
		User.handBack(caller, chooser);
	}

	private static AdapterView<?> list(Activity chooser) {
		return (AdapterView<?>) chooser.findViewById(R.id.base_list);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
