/*
 * Checks the version offer and notice dialogs raised after startMain fetches version data, with
 * withCloud preparing the fetch for each test. Dialogs are counted across restarts through
 * ShadowDialog's record of every shown dialog, and the check time saved in sysfile decides whether
 * a restart fetches again.
 */
package com.pelvaza.ttlmgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelvaza.ttlmgm.alertdlg.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.stream.Collectors;

public class VersionCheckTest extends AppTest {

	private static final String OFFER = "发现新版本1.1，是否更新？";
	private static final String NOTICE = "新版本上线了，欢迎更新";

	@Before
	public void newClient() {
		// Clearing Constants.con first keeps a client from an earlier test from being reused.
		Constants.con = null;
		withCloud();
	}

	@Test
	public void offersTheFetchedVersionAndOpensItsAddress() {
		MainActivity main = startMain();
		// Confirming the offer starts a view intent for the fetched download address.
		waitFor(() -> shown(OFFER).size() == 1);
		shown(OFFER).get(0).findViewById(R.id.sweet_confirm).performClick();
		Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertEquals("https://example.invalid/ttlmgm.apk", in.getDataString());
	}

	@Test
	public void showsANoticeOnlyOnce() throws IOException {
		MainActivity main = startMain();
		waitFor(() -> shown(NOTICE).size() == 1);
		main.onPause();
		// Moving the last check back by one interval makes the restart fetch again: the offer
		// shows a second time while the notice stays at one.
		backdateLastCheck();
		startMain();
		waitFor(() -> shown(OFFER).size() == 2);
		assertEquals(1, shown(NOTICE).size());
	}

	@Test
	public void doesNotFetchAgainWithinTheInterval() throws InterruptedException {
		MainActivity main = startMain();
		waitFor(() -> shown(NOTICE).size() == 1);
		main.onPause();
		// The local copy of the fetched file is deleted and the test waits half a second, showing
		// that a restart within the interval neither fetches nor shows anything new.
		File copy = new File(Constants.fileDir + Constants.LocalNewVersionFile);
		assertTrue(copy.delete());
		startMain();
		Thread.sleep(500);
		assertEquals(1, shown(OFFER).size());
		assertEquals(1, shown(NOTICE).size());
		assertFalse(copy.exists());
	}

	/** The message dialogs shown so far, closed ones too, whose text contains text. */
	private static List<Dialog> shown(String text) {
		// Idling first runs any posted work that shows a dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SweetAlertDialog
				&& ((TextView) d.findViewById(R.id.sweet_content)).getText().toString().contains(text))
				.collect(Collectors.toList());
	}

	/** Rewrites the saved check time as VersionCheck.doSysSave writes it, one interval earlier. */
	private static void backdateLastCheck() throws IOException {
		String file = Constants.fileDir + Constants.sysfile;
		long time;
		int notice;
		// The long and the int are read and written back in the same order, which keeps the file's
		// layout.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			time = in.readLong();
			notice = in.readInt();
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeLong(time - Constants.CHECKSERVERTIMER);
			out.writeInt(notice);
		}
	}
}
