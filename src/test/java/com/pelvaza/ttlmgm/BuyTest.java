/*
 * Walks purchases through the UI with a PayTask whose answer the test sets: ad-free mode bought
 * from a practice screen, first failing and then paid, and a database bought from its list row.
 * Each test checks the screen and DataCentre, then starts MainActivity again to see that the
 * purchase was kept.
 */
package com.pelvaza.ttlmgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BuyTest extends AppTest {

	/**
	 * Restores the answer the first test relies on to fail and turns ads back on, so each test
	 * starts unpaid.
	 */
	@After
	public void resetPay() {
		PayTask.setResultStatus("6001");
		DataCentre.bNoAD = false;
	}

	@Test
	public void buysAdFreeOnAPracticeScreen() {
		MainActivity main = startOnline();
		tapTile(main, 1, "数字");
		QSelActivity q = next(main);
		View buy = q.findViewById(R.id.qsel_buy);
		buy.performClick();
		// No idle between the pay tap and back, so the payment's answer cannot have come in yet.
		dialog().findViewById(R.id.dialogbuy_zfb).performClick();
		q.findViewById(R.id.qsel_backbtn).performClick();
		// getLatestDialog is read directly, without the idle that dialog() runs, so the
		// in-progress dialog is still the latest one.
		assertTrue(texts(ShadowDialog.getLatestDialog()).contains("离线纯净版购买中，请勿退出!"));
		waitFor(() -> texts(dialog()).contains("购买失败！"));
		assertFalse(DataCentre.bNoAD);
		assertEquals(View.VISIBLE, buy.getVisibility());

		PayTask.setResultStatus("9000");
		buy.performClick();
		tapDialog("支付宝支付");
		waitFor(() -> texts(dialog()).contains("购买成功！"));
		assertTrue(DataCentre.bNoAD);
		assertEquals(View.GONE, buy.getVisibility());

		// Clearing the flag before the reload shows that startMain sets it again from what was
		// saved.
		DataCentre.bNoAD = false;
		startMain();
		assertTrue(DataCentre.bNoAD);
	}

	@Test
	public void buysADatabaseWithItsRowButton() {
		MainActivity main = startOnline();
		tapTile(main, 0, "选择题库");
		ListView list = (ListView) next(main).findViewById(R.id.dbsel_list);
		// The rows come in after the list is refreshed from the cloud, so the test waits for all
		// three.
		waitFor(() -> list.getChildCount() == 3);
		PayTask.setResultStatus("9000");
		row(list).findViewById(R.id.dbselitem_buy).performClick();
		tapDialog("支付宝支付");
		waitFor(() -> texts(dialog()).contains("购买成功！"));
		assertEquals("已购", texts(row(list)).get(2));
		assertTrue(DataCentre.findDB("middle_en_child_grade2.db").bOwn);
		row(list).findViewById(R.id.dbselitem_buy).performClick();
		// Once owned, the row's buy button opens no purchase dialog.
		assertFalse(dialog() instanceof DialogBuy);

		startMain();
		assertTrue(DataCentre.findDB("middle_en_child_grade2.db").bOwn);
	}

	private static View row(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains("二年级分级题库"))
				return list.getChildAt(i);
		throw new AssertionError("no row");
	}
}
