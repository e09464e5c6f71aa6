/*
 * Checks the main screen of MainActivity, started by startMain, by tapping tiles (chosen by tab
 * index and caption) and looking at the screen or dialog each tap leads to. Expected values come
 * from the static DataCentre lists (plType, plPlan, curDB), and several tests change those lists
 * before tapping so the main screen acts on the changed data.
 */
package com.pelvaza.ttlmgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.pelvaza.ttlmgm.metro.TabFrameLayout;

import org.junit.Test;

import java.util.List;

public class MainScreenTest extends AppTest {

	@Test
	public void showsTypesAsTabsAndChaptersAsTiles() {
		MainActivity main = startMain();
		TabFrameLayout tabs = (TabFrameLayout) main.findViewById(R.id.tabutton);
		assertEquals(List.of("综合", "单项选择", "阅读理解", "完形填空"), texts(tabs));
		ViewPager pager = (ViewPager) main.findViewById(R.id.adv_pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("随机", DataCentre.plType.get(1).courseBeans.get(0).sDesc);
		assertEquals("数字", DataCentre.plType.get(1).courseBeans.get(1).sDesc);

		// The tab row's first child holds buttons tagged by index: tag 2 moves the pager to page
		// 2, and that type's sQNum then shows in the right-hand text.
		tabs.getChildAt(0).findViewWithTag(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(DataCentre.plType.get(2).sQNum, ((TextView) main.findViewById(R.id.main_righttext)).getText().toString());
		assertTrue(texts(main.findViewById(R.id.main_lefttext)).contains(DataCentre.curDB.sDesc));
	}

	@Test
	public void aChapterTileOpensItsFirstQuestionAndIsRemembered() {
		MainActivity main = startMain();
		tapTile(main, 1, "颜色与动物");
		QSelActivity sel = next(main);
		ModelSubType chapter = DataCentre.plType.get(1).plSubType.get(2);
		assertSame(chapter.plQuestion.get(0), sel.curQuestion);
		// Opening chapter 2 of type 1 is remembered as the pair 1 and 2, which the "继续上次" tile on
		// tab 0 uses to reopen the same first question.
		assertEquals(1, DataCentre.nOldChoiceType);
		assertEquals(2, DataCentre.nOldChoiceSubType);

		tapTile(main, 0, "继续上次");
		assertSame(chapter.plQuestion.get(0), ((QSelActivity) next(main)).curQuestion);
	}

	@Test
	public void aChapterWithAllAnsweredSaysSo() {
		MainActivity main = startMain();
		// setCheck(true, 1, 1) marks every question of the chapter as done, so the tile has no
		// question left to open.
		for (ModelQBase q : DataCentre.plType.get(1).plSubType.get(3).plQuestion)
			q.setCheck(true, 1, 1);
		tapTile(main, 1, "日常用语");
		assertNull(next(main));
		assertTrue(texts(dialog()).contains("本章节题目已全部做完！"));
	}

	@Test
	public void aChapterWhoseNextQuestionHasNoScreenOpensNothing() {
		MainActivity main = startMain();
		ModelSubType chapter = DataCentre.plType.get(1).plSubType.get(3);
		// The inserted question becomes the chapter's next one; it is a ModelQInput, so no screen
		// opens, while the "数字" chapter still opens as usual.
		chapter.plQuestion.add(0, new ModelQInput(99, "Spell the word for 猫.", chapter));
		tapTile(main, 1, "日常用语");
		assertNull(next(main));
		tapTile(main, 1, "数字");
		assertNotNull(next(main));
	}

	@Test
	public void anEmptyFavouritesTileSaysSo() {
		MainActivity main = startMain();
		tapTile(main, 0, "我的收藏");
		assertNull(next(main));
		assertTrue(texts(dialog()).contains("没有可做的题目"));
	}

	@Test
	public void theHelpTileShowsHowTheAppIsUsed() {
		MainActivity main = startMain();
		tapTile(main, 0, "操作说明");
		assertEquals("操作说明", texts(dialog()).get(0));
		assertTrue(texts(dialog()).get(1).contains("左右滑动切换下一题、上一题"));
	}

	@Test
	public void anUnfinishedDailyPlanIsRemindedOnStart() {
		startMain();
		DataCentre.plPlan.get(0).addPlanItem((byte) 1, (byte) 0, 1, 0);
		// Saving before the second startMain lets the restart read back a plan with an unanswered
		// item and raise the reminder.
		DataCentre.savePlan();
		MainActivity main = startMain();
		assertTrue(texts(dialog()).contains("今日任务尚未完成！\n是否立即进入？"));
		tapDialog("确定");
		QSelActivity sel = next(main);
		assertSame(DataCentre.plPlan.get(0), DataCentre.curPlan);
		// The plan item's type byte 1 matches the question's nModelType, and one click answers the
		// item's only question, so the plan has none left.
		assertEquals(1, sel.curQuestion.parent.nModelType);
		sel.findViewById(R.id.qsel_aframe).performClick();
		assertFalse(DataCentre.curPlan.checkHaveLeft());
	}
}
