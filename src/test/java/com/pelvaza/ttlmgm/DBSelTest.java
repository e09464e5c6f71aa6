/*
 * Drives the database list screen against the test cloud: the list file is fetched when the screen
 * opens, a free database is downloaded and switched to, an unpaid one stays unowned, and an owned
 * one whose download fails leaves the current database in place.
 */
package com.pelvaza.ttlmgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;
import java.util.List;

public class DBSelTest extends AppTest {

	private static final String GRADE1 = "middle_en_child_grade1.db";

	@Test
	public void listIsRefreshedFromTheCloud() {
		MainActivity main = startOnline();
		// The list file is absent after the version check, so only opening the list screen fetches
		// it.
		assertFalse(new File(Constants.fileDir, "newdb.json").exists());
		ListView list = openList(main);
		waitFor(() -> list.getChildCount() == 3);
		assertTrue(new File(Constants.fileDir, "newdb.json").exists());
		assertEquals(List.of("二年级分级题库", "付费：二年级单选与阅读", "购买"), texts(row(list, "二年级分级题库")));
	}

	@Test
	public void switchesToTheDownloadedDatabase() {
		MainActivity main = startOnline();
		ListView list = openList(main);
		DBSelActivity sel = (DBSelActivity) list.getContext();
		assertFalse(new File(Constants.fileDir, GRADE1).exists());
		// A favourite in the old database lets the test check that switching empties plStore.
		DataCentre.plType.get(1).plSubType.get(1).plQuestion.get(0).setStore(true);
		tapRow(list, "一年级分级题库");
		// The selection screen finishes once the switch is done, so its finishing marks the end of
		// the download and load.
		waitFor(sel::isFinishing);
		assertFalse(DataCentre.bLoadingDB);
		assertTrue(new File(Constants.fileDir, GRADE1).exists());
		assertEquals(GRADE1, DataCentre.curDB.sName);
		assertTrue(DataCentre.plStore.isEmpty());
		// Resuming the main screen by hand makes it rebuild its tabs, which must now name the new
		// database's types.
		getInstrumentation().callActivityOnResume(main);
		assertEquals(List.of("综合", "一年级单选", "一年级阅读"), texts(main.findViewById(R.id.tabutton)));
	}

	@Test
	public void unpaidDatabaseStaysNotOwned() {
		ListView list = openList(startOnline());
		waitFor(() -> list.getChildCount() == 3);
		tapRow(list, "二年级分级题库");
		tapDialog("支付宝支付");
		waitFor(() -> texts(dialog()).contains("购买失败！"));
		assertFalse(DataCentre.findDB("middle_en_child_grade2.db").bOwn);
		assertEquals("购买", texts(row(list, "二年级分级题库")).get(2));
	}

	@Test
	public void anOwnedDatabaseThatCannotBeDownloadedSaysSo() {
		ListView list = openList(startOnline());
		waitFor(() -> list.getChildCount() == 3);
		// Marking it owned without paying sends the tap to the download, which fails here, so
		// curDB stays the default database.
		DataCentre.findDB("middle_en_child_grade2.db").bOwn = true;
		tapRow(list, "二年级分级题库");
		waitFor(() -> texts(dialog()).contains("题库下载失败，请检查网络后重试。"));
		assertEquals("middle_en_child1.db", DataCentre.curDB.sName);
	}

	private static ListView openList(MainActivity main) {
		tapTile(main, 0, "选择题库");
		DBSelActivity sel = next(main);
		return (ListView) sel.findViewById(R.id.dbsel_list);
	}

	private static View row(ListView list, String desc) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(desc))
				return list.getChildAt(i);
		throw new AssertionError("no row " + desc);
	}

	private static void tapRow(ListView list, String desc) {
		View row = row(list, desc);
		// performItemClick goes through the list's item-click listener, the same path as a tap on
		// the row itself.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}
}
