/*
 * Drives the update check end to end: the app finds an update, an UpdateDialog offers it, and
 * tapping update downloads the package whose path is in the zc.update_apk system property. The
 * tests cover five cases: a matching signature reaching the installer, a package signed with
 * another key being refused and removed, a download that cannot be written, the cancel button, and
 * an installed version that needs nothing. Each test waits with AppHost.waitFor on Robolectric's
 * latest dialog, toast or started activity.
 */
package com.peltelor.zhongchou.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.calderix.frame.service.SystemConfigService;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.dialog.UpdateDialog;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.ui.HelpActivity;
import com.peltelor.zhongchou.ui.StartActivity;
import com.peltelor.zhongchou.view.ThemeProgressDialog;

import host.AppHost;
import host.HostRunner;
import host.SignedArchives;
import host.User;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class VersionCheckTest {

	/**
	 * Runs after every test, so a package path set by one test is never served to the next.
	 */
	@After
	public void servesNoPackage() {
		System.clearProperty("zc.update_apk");
	}

	@Test
	public void aNewerVersionAtStartOffersTheUpdateOnTheMainScreenAndItsDownloadedPackageGoesToTheInstaller() throws Exception {
		// The served package and the installed app are both signed as "app", so the signature
		// check passes and the download reaches the installer.
		File served = SignedArchives.appPackage("app");
		System.setProperty("zc.update_apk", served.getPath());
		SignedArchives.installSignedAs("app");
		User.launch(StartActivity.class);
		AppHost.swipeGuideToEnd(User.nextScreen(HelpActivity.class)).performClick();
		MainActivity main = User.nextScreen(MainActivity.class);
		Dialog offer = waitForOffer();

		User.tap(offer.findViewById(R.id.update_now));
		assertFalse(offer.isShowing());
		// Success means the file handed to the installer holds exactly the served bytes and the
		// main screen closes behind it.
		Intent install = waitForStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aPackageSignedWithAnotherKeyIsRefusedAndDeleted() throws Exception {
		System.setProperty("zc.update_apk", SignedArchives.appPackage("other").getPath());
		SignedArchives.installSignedAs("app");
		MainActivity main = User.launch(MainActivity.class);
		User.tap(waitForOffer().findViewById(R.id.update_now));
		// The refusal shows as the download progress dialog having opened and then closed; then
		// nothing is started, iwant_update.apk is gone and the main screen stays.
		assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ThemeProgressDialog
				&& !ShadowDialog.getLatestDialog().isShowing(), 20000));

		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "iwant_update.apk").exists());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aDownloadThatFailsClosesItsProgressAndSaysSo() throws Exception {
		MainActivity main = User.launch(MainActivity.class);
		// the package's place on the storage is taken, so the download cannot be written
		assertTrue(new File(Environment.getExternalStorageDirectory(), "iwant_update.apk").mkdirs());
		User.tap(waitForOffer().findViewById(R.id.update_now));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ThemeProgressDialog);
		Dialog progress = ShadowDialog.getLatestDialog();
		// The failure is reported by toast, then the same progress dialog must be closed and the
		// main screen kept.
		assertTrue(AppHost.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()), 20000));
		assertFalse(progress.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void cancelDismissesTheOffer() {
		MainActivity main = User.launch(MainActivity.class);
		Dialog offer = waitForOffer();
		User.tap(offer.findViewById(R.id.update_cancel));
		// The condition never holds, so this only lets the full limit of 300 pass for any late
		// dialog or activity to appear.
		AppHost.waitFor(() -> false, 300);
		assertFalse(offer.isShowing());
		// The offer is still the latest dialog, so cancelling opened no progress dialog.
		assertEquals(offer, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void theSameVersionOffersNothing() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// With the installed version code set to 2 the app counts as current, so the check must
		// end with no dialog and mustupdate 0.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 2;
		User.launch(MainActivity.class);
		// A non-empty sysinfo value shows the check has answered; the extra 500 gives a dialog
		// time to appear before asserting none did.
		assertTrue(AppHost.waitFor(() -> !SystemConfigService.getInstance().getValue("sysinfo", "").isEmpty(), 20000));
		AppHost.waitFor(() -> false, 500);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("0", SystemConfigService.getInstance().getValue("mustupdate"));
	}

	/**
	 * Waits for the latest dialog to be an UpdateDialog that is showing, and returns it.
	 */
	private static Dialog waitForOffer() {
		assertTrue("the update is offered", AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 20000));
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * A one-element array lets the lambda keep the intent it polled, because
	 * getNextStartedActivity removes each intent from the queue as it returns it.
	 */
	private static Intent waitForStartedActivity() {
		Intent[] next = new Intent[1];
		assertTrue("the installer was started", AppHost.waitFor(
				() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000));
		return next[0];
	}
}
