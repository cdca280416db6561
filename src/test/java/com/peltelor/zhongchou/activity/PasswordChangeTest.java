/*
 * Logs in, opens the member's own page, shows the settings panel and fills the password dialog
 * with the right old password. It then makes the server fail the next user/upmyinfo request. The
 * test expects the progress dialog to appear and then close, a failure toast, the password dialog
 * to stay open, and the stored hash to remain that of the old password.
 */
package com.peltelor.zhongchou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.view.ThemeProgressDialog;

import encrypt.MD5;

import host.AppHost;
import host.HostRunner;
import host.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The password change of one's own page (ModifyDialog) when its request fails. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasswordChangeTest {

	@Test
	public void aFailedRequestClosesTheProgressAndSaysSoAndTheOldPasswordStays() throws Exception {
		User.logIn("13904102201", "小何");
		PersonDetailActivity page = PersonDetailTest.open(ZCApplication.uid);
		assertTrue(PersonDetailTest.shows(page, "小何"));
		User.tap(page, R.id.head);
		// Tapping the head on one's own page shows the frg_mine_set fragment, which holds the
		// password button.
		assertTrue(AppHost.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.frg_mine_set).isVisible(), 3000));
		User.tap(page, R.id.btn_modify_pwd);
		Dialog pwd = ShadowDialog.getLatestDialog();
		((EditText) pwd.findViewById(R.id.edit_old_psd)).setText("secret1");
		((EditText) pwd.findViewById(R.id.edit_new_psd)).setText("newpass1");
		((EditText) pwd.findViewById(R.id.edit_new_psd_2)).setText("newpass1");

		HostRunner.server().failNext("user/upmyinfo", 500, "");
		User.tap(pwd.findViewById(R.id.submit));
		// Right after submit, the newest dialog must be the progress dialog, before the failed
		// response arrives.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ThemeProgressDialog);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse("the progress is closed", progress.isShowing());
		assertTrue(pwd.isShowing());
		// The seeded password is the MD5 of secret1, so an unchanged login still holds that hash.
		assertEquals(MD5.encryptMD5("secret1"), ZCApplication.loginer.getPassword());
	}
}
