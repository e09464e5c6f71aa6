package com.pelvaza.ttlmgm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;


import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as it starts on a device and walks it through its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private static final String CLOUD = System.getProperty("scs.dir");

	/**
	 * The cloud replacement is off unless a test turns it on, so that no version notice pops up
	 * over the dialogs a test looks at.
	 */
	@Before
	public void noCloud() {
		System.clearProperty("scs.dir");
	}

	protected static void withCloud() {
		System.setProperty("scs.dir", CLOUD);
	}

	/**
	 * Starts MainActivity and waits until its database has loaded.
	 */
	protected MainActivity startMain() {
		DataCentre.bLoadingDB = true;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> !DataCentre.bLoadingDB);
		return main;
	}

	/**
	 * Starts MainActivity with the cloud on and waits until the version check has shown its
	 * notice, so that later dialogs are the test's own.
	 */
	protected MainActivity startOnline() {
		withCloud();
		MainActivity main = startMain();
		waitFor(() -> dialog() != null && texts(dialog()).contains("通知"));
		return main;
	}

	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Shows the page of type index type and taps its tile named desc.
	 */
	protected static void tapTile(MainActivity main, int type, String desc) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.adv_pager);
		pager.setCurrentItem(type, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int c = 0; c < pager.getChildCount(); c++) {
			GridView grid = (GridView) pager.getChildAt(c);
			ListAdapter tiles = grid.getAdapter();
			for (int i = 0; i < tiles.getCount(); i++) {
				ModelSubType st = (ModelSubType) tiles.getItem(i);
				if (st.nModelType == type && st.sDesc.equals(desc)) {
					tiles.getView(i, null, grid).performClick();
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
			}
		}
		throw new AssertionError("no tile " + desc);
	}

	/**
	 * Builds the activity that from started last, or returns null when it started none.
	 */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) {
		Intent in = shadowOf(from).getNextStartedActivity();
		if (in == null)
			return null;
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(in.getComponent().getClassName());
			return (T) Robolectric.buildActivity(cls, in).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static Dialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The texts of all TextViews (buttons too) shown in a view tree.
	 */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView && v.isShown())
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	protected static List<String> texts(Dialog d) {
		return texts(d.getWindow().getDecorView());
	}

	/**
	 * Taps the shown button with the given text in the latest dialog.
	 */
	protected static void tapDialog(String text) {
		assertTrue(text, tap(dialog().getWindow().getDecorView(), text));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean tap(View v, String text) {
		if (v instanceof Button && v.isShown() && ((Button) v).getText().toString().equals(text))
			return v.performClick();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (tap(((ViewGroup) v).getChildAt(i), text))
					return true;
		}
		return false;
	}
}
