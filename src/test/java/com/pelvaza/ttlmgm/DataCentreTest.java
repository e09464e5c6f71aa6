/*
 * Checks DataCentre on the default database: what it loads, the order a chapter hands out
 * questions, the daily mix, that answers, favourites and the last choice outlive a save and
 * reload, and that a database without articles writes no article progress files.
 */
package com.pelvaza.ttlmgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DataCentreTest extends AppTest {

	@Test
	public void loadsTheDefaultDatabase() {
		startMain();
		assertEquals("middle_en_child1.db", DataCentre.curDB.sName);
		assertEquals(4, DataCentre.plType.size());
		ModelType choice = DataCentre.plType.get(1);
		assertEquals("随机", choice.plSubType.get(0).sDesc);
		// Chapter 1 of type 1 in the default database holds 40 questions.
		assertEquals(40, choice.plSubType.get(1).plQuestion.size());
		ModelQRead read = (ModelQRead) DataCentre.plType.get(2).plSubType.get(1).plQuestion.get(0);
		assertEquals(3, read.plSubQuestion.size());
		ModelQFill fill = (ModelQFill) DataCentre.plType.get(3).plSubType.get(1).plQuestion.get(0);
		assertEquals(4, fill.plSubQuestion.size());
	}

	@Test
	public void aChapterHandsOutItsUnansweredQuestionsInOrder() {
		startMain();
		ModelSubType chapter = DataCentre.plType.get(1).plSubType.get(1);
		((ModelQSel) chapter.plQuestion.get(0)).setCheck(true, 1, 1);
		assertTrue(DataCentre.setCurSubType(chapter));
		List<ModelQBase> seen = new ArrayList<>();
		while (DataCentre.getNxtQuestion())
			seen.add(DataCentre.curQuestion);
		assertEquals(chapter.plQuestion.subList(1, 40), seen);
		assertEquals(39, DataCentre.nQuestionNo);
	}

	@Test
	public void theDailyMixDrawsFromEveryType() {
		startMain();
		assertTrue(DataCentre.setCurSubType(DataCentre.plType.get(0).plSubType.get(Constants.TYPE0_ALL)));
		HashSet<Integer> types = new HashSet<>();
		int n = 0;
		// Draws at most 27; each must be unanswered, and types 1, 2 and 3 must all appear among
		// them.
		while (n < 27 && DataCentre.getNxtQuestion()) {
			assertFalse(DataCentre.curQuestion.bChecked);
			types.add(DataCentre.curQuestion.parent.nModelType);
			n++;
		}
		assertEquals(27, n);
		assertEquals(new HashSet<>(List.of(1, 2, 3)), types);
	}

	@Test
	public void answersAndFavouritesSurviveASaveAndANewLoad() {
		MainActivity main = startMain();
		ModelSubType chapter = DataCentre.plType.get(1).plSubType.get(2);
		ModelQSel q = (ModelQSel) chapter.plQuestion.get(3);
		q.setVal((byte) 2);
		q.setCheck(true, 0, 1);
		q.setStore(true);
		DataCentre.plToday.add(q);
		ModelQRead r = (ModelQRead) DataCentre.plType.get(2).plSubType.get(1).plQuestion.get(1);
		r.plSubQuestion.get(2).setVal((byte) 1);
		DataCentre.nOldChoiceType = 1;
		DataCentre.nOldChoiceSubType = 2;
		// The back key is what saves, as the reload below proves.
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));

		startMain();
		ModelQSel q2 = (ModelQSel) DataCentre.plType.get(1).plSubType.get(2).plQuestion.get(3);
		assertTrue(q2.bChecked && q2.bStore);
		assertEquals(2, q2.nCurSel);
		// The reload builds new question objects, so the store and today lists must hold the
		// reloaded question, not the old one.
		assertEquals(List.of(q2), DataCentre.plStore);
		assertEquals(List.of(q2), DataCentre.plToday);
		ModelQRead r2 = (ModelQRead) DataCentre.plType.get(2).plSubType.get(1).plQuestion.get(1);
		assertEquals(1, r2.plSubQuestion.get(2).nCurSel);
		assertEquals(2, DataCentre.nOldChoiceSubType);
	}

	@Test
	public void aDatabaseWithoutArticlesSavesNoArticleProgress() throws Exception {
		startMain();
		File copy = new File(Constants.fileDir, "grammer_only.db");
		Files.copy(new File(Constants.fileDir, "middle_en_child1.db").toPath(), copy.toPath());
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(copy, null);
		// A copy of the default database with its article rows deleted stands for a database that
		// has only single-choice questions.
		db.delete("readtable", "name=?", new String[]{"article"});
		db.close();
		// switchDB loads in the background, so the test waits for loading to end before saving.
		DataCentre.switchDB(new ModelDB("grammer_only.db", "", "", false));
		waitFor(() -> !DataCentre.bLoadingDB);
		DataCentre.saveData();
		assertFalse(new File(Constants.fileDir, "grammer_only.db_article.dat").exists());
		assertFalse(new File(Constants.fileDir, "grammer_only.db_subarticle.dat").exists());
	}
}
