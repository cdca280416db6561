/*
 * Covers password recovery. ForgetAActivity sends an SMS code to a registered mobile and checks
 * it; ForgetBActivity takes the new password twice and logs the member in. The test server
 * supplies the last code sent and can fail the next call to a path, which shows that each network
 * step reports a fault and can be retried. Other tests start ForgetBActivity directly with a code
 * id that is refused, and send a code to an unregistered number.
 */
package com.peltelor.zhongchou.ui.login;

import static com.peltelor.zhongchou.ui.login.LoginTest.PASSWORD;
import static com.peltelor.zhongchou.ui.login.LoginTest.toldOfANetworkFault;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;

import encrypt.MD5;

import host.AppHost;
import host.HostRunner;
import host.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class ForgetPasswordTest {

	@Test
	public void aMemberWhoForgotThePasswordGetsACodeSetsANewOneAndIsLoggedInWithIt() throws Exception {
		// The server stores the MD5 of the password, the same form the app later holds in loginer.
		String id = HostRunner.server().addMember("13904100021", MD5.encryptMD5(PASSWORD), "老王");
		User.tap(LoginTest.openLoginFromLockedTab(), R.id.forget_pwd);

		ForgetAActivity forgetA = User.nextScreen(ForgetAActivity.class);
		User.type(forgetA, R.id.login_edit_name, "13904100021");
		User.tap(forgetA, R.id.login_send_code);
		// The login button becoming enabled is the sign that the code request succeeded.
		assertTrue("the code is sent", AppHost.waitFor(() -> forgetA.findViewById(R.id.login_btn_login).isEnabled(), 10000));
		User.type(forgetA, R.id.login_edit_code, HostRunner.server().lastSmsCode("13904100021"));
		User.tap(forgetA, R.id.login_btn_login);

		ForgetBActivity forgetB = User.nextScreen(ForgetBActivity.class);
		User.type(forgetB, R.id.login_edit_name, "newpass2");
		User.type(forgetB, R.id.login_edit_anhao, "newpass2");
		User.tap(forgetB, R.id.login_btn_login);
		assertTrue("logged in with the new password", AppHost.waitFor(() -> id.equals(ZCApplication.uid), 10000));
		assertEquals(MD5.encryptMD5("newpass2"), ZCApplication.loginer.getPassword());
		assertTrue(AppHost.waitFor(forgetB::isFinishing, 5000));
	}

	@Test
	public void eachStepThatFailsOnTheNetworkIsToldAndCanBeTakenAgain() throws Exception {
		String id = HostRunner.server().addMember("13904100022", MD5.encryptMD5(PASSWORD), "老李");
		ForgetAActivity forgetA = User.launch(ForgetAActivity.class);
		Button send = (Button) forgetA.findViewById(R.id.login_send_code);
		User.type(forgetA, R.id.login_edit_name, "13904100022");
		// failNext makes only the next call to user/sendcode answer 500 with an empty body; the
		// retry after it goes through.
		HostRunner.server().failNext("user/sendcode", 500, "");
		User.tap(send);
		assertTrue(toldOfANetworkFault(ShadowToast.shownToastCount()));
		// The send button comes back enabled after the fault, so the code can be asked for again.
		assertTrue(AppHost.waitFor(send::isEnabled, 3000));
		User.tap(send);
		assertTrue("the code is sent", AppHost.waitFor(() -> forgetA.findViewById(R.id.login_btn_login).isEnabled(), 10000));

		User.type(forgetA, R.id.login_edit_code, HostRunner.server().lastSmsCode("13904100022"));
		HostRunner.server().failNext("user/checkcode", 500, "");
		User.tap(forgetA, R.id.login_btn_login);
		assertTrue(toldOfANetworkFault(ShadowToast.shownToastCount()));
		// After the failed check the code field stays editable, and the same tap repeats the
		// check.
		assertTrue(forgetA.findViewById(R.id.login_edit_code).isEnabled());
		User.tap(forgetA, R.id.login_btn_login);

		ForgetBActivity forgetB = User.nextScreen(ForgetBActivity.class);
		User.type(forgetB, R.id.login_edit_name, "newpass3");
		User.type(forgetB, R.id.login_edit_anhao, "newpass3");
		HostRunner.server().failNext("user/upforgetpass", 500, "");
		User.tap(forgetB, R.id.login_btn_login);
		assertTrue(toldOfANetworkFault(ShadowToast.shownToastCount()));
		// The progress dialog shown for the reset request is closed after the fault.
		assertFalse("the progress is hidden", ShadowDialog.getLatestDialog().isShowing());
		User.tap(forgetB, R.id.login_btn_login);
		assertTrue("logged in with the new password", AppHost.waitFor(() -> id.equals(ZCApplication.uid), 10000));
	}

	@Test
	public void aRefusedResetLeavesTheButtonAndBothFieldsReadyAgain() {
		// ForgetBActivity is built straight from an intent with smsid 0, so the reset gets its
		// refusal toast without passing through ForgetAActivity.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ForgetBActivity.class).putExtra("smsid", "0")
				.putExtra("telephone", "13904090099");
		ForgetBActivity forgetB = Robolectric.buildActivity(ForgetBActivity.class, in).setup().get();
		User.type(forgetB, R.id.login_edit_name, "newpass2");
		User.type(forgetB, R.id.login_edit_anhao, "newpass2");
		User.tap(forgetB, R.id.login_btn_login);
		assertTrue(AppHost.waitFor(() -> "验证码无效，请重新获取".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(forgetB.findViewById(R.id.login_btn_login).isEnabled());
		assertTrue(forgetB.findViewById(R.id.login_edit_name).isEnabled());
		assertTrue(forgetB.findViewById(R.id.login_edit_anhao).isEnabled());
	}

	@Test
	public void aCodeForAnUnknownNumberIsRefusedAndTheCountdownStops() {
		ForgetAActivity forgetA = User.launch(ForgetAActivity.class);
		Button send = (Button) forgetA.findViewById(R.id.login_send_code);
		User.type(forgetA, R.id.login_edit_name, "13904100029");
		User.tap(send);
		assertTrue(AppHost.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()), 10000));

		// Waiting 2500 with a never-true condition gives a running countdown time to change the
		// label; the label must still be the initial one, so the countdown has stopped.
		AppHost.waitFor(() -> false, 2500);
		assertEquals("发送验证码", send.getText().toString());
		assertTrue(send.isEnabled());
		assertTrue(forgetA.findViewById(R.id.login_edit_name).isEnabled());
	}
}
