/*
 * Exercises the question screens QSelActivity, QReadActivity and QFillActivity: answering, swiping
 * between questions, the answer, restore, favourite, eye and filter buttons, the exit summary, and
 * timed checks driven by advancing the main looper. Each screen is reached from a main-screen tile
 * through open, which keeps the MainActivity in main so a test can go back to another tile.
 * Answers change shared DataCentre state such as plToday and plStore, which the tests check
 * alongside the on-screen counters.
 */
package com.pelvaza.ttlmgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

public class PracticeTest extends AppTest {

	/**
	 * Set by open, and by tests that start the main screen themselves, so a later step can tap
	 * another tile.
	 */
	private MainActivity main;

	private <T extends Activity> T open(int type, String tile) {
		main = startMain();
		tapTile(main, type, tile);
		return next(main);
	}

	/**
	 * Gives the drawable resource the view's background was created from, which tells which icon
	 * state a button or mark shows.
	 */
	private static int mark(View im) {
		return shadowOf(im.getBackground()).getCreatedFromResId();
	}

	@Test
	public void tappingAnOptionGradesAChoiceAtOnce() {
		QSelActivity sel = open(1, "颜色与动物");
		ModelQSel q = sel.curQuestion;
		// The option after the right one, wrapped by 4, is wrong: nAnswer 3 gives option A (index
		// 0).
		int wrong = (q.nAnswer + 1) % 4;
		sel.findViewById(new int[]{R.id.qsel_aframe, R.id.qsel_bframe, R.id.qsel_cframe, R.id.qsel_dframe}[wrong]).performClick();
		assertEquals(R.drawable.wrong, mark(sel.findViewById(new int[]{R.id.qsel_aim, R.id.qsel_bim, R.id.qsel_cim, R.id.qsel_dim}[wrong])));
		assertEquals("√0/×1", ((TextView) sel.findViewById(R.id.qsel_rightwrong)).getText().toString());
		assertTrue(q.bChecked);
		// A wrong tap marks the question as checked, counts one wrong and adds the question to
		// today's list.
		assertEquals(List.of(q), DataCentre.plToday);

		sel.findViewById(R.id.qsel_answer).performClick();
		List<String> shown = texts(dialog());
		// The letter at nAnswer is shown first (nAnswer 1 shows "B"); an empty detail shows the
		// placeholder line.
		assertEquals("ABCD".substring(q.nAnswer, q.nAnswer + 1), shown.get(0));
		assertEquals(q.sDetail.isEmpty() ? "解析：暂无" : q.sDetail, shown.get(1));
	}

	@Test
	public void theAnswerButtonGradesAReadingQuestion() {
		QReadActivity read = open(2, "我和朋友");
		ModelQRead q = read.curQuestion;
		read.findViewById(new int[]{R.id.qread_aframe, R.id.qread_bframe, R.id.qread_cframe, R.id.qread_dframe}[q.plSubQuestion.get(0).nAnswer]).performClick();
		// With a sub-question answered, swiping left stays on the same reading question and moves
		// to sub-question 2.
		assertTrue(read.doSwipeLeft(5000, 5000));
		assertTrue(((TextView) read.findViewById(R.id.qread_question)).getText().toString().startsWith("2. "));
		read.findViewById(R.id.qread_answer).performClick();
		assertTrue(dialog() instanceof DialogShowAnswer);
		assertEquals("√1/×2", ((TextView) read.findViewById(R.id.qread_rightwrong)).getText().toString());
		assertEquals(List.of(q), DataCentre.plToday);
		assertTrue(q.bChecked);

		ListView rows = (ListView) dialog().findViewById(R.id.showanswer_list);
		// Row 2 is built by reusing row 0's view, so its own-answer field must be cleared to ""
		// rather than keep row 0's choice.
		View answered = rows.getAdapter().getView(0, null, rows);
		View unanswered = rows.getAdapter().getView(2, answered, rows);
		assertEquals("", ((TextView) unanswered.findViewById(R.id.showanswer_me)).getText().toString());
	}

	@Test
	public void swipingMovesToTheNextAndBackAfterAsking() {
		QSelActivity first = open(1, "颜色与动物");
		ModelSubType chapter = first.curQuestion.parent;
		// Swiping on from an unanswered question returns false and asks first. Leaving unfinished
		// opens the next question and closes this one, while swiping back from an answered
		// question goes straight to question 0.
		assertFalse(first.doSwipeLeft(0, 0));
		tapDialog("不完成离开");
		QSelActivity second = next(first);
		assertSame(chapter.plQuestion.get(1), second.curQuestion);
		assertTrue(first.isFinishing());
		second.findViewById(R.id.qsel_aframe).performClick();
		assertTrue(second.doSwipeRight(0, 0));
		assertSame(chapter.plQuestion.get(0), ((QSelActivity) next(second)).curQuestion);
	}

	@Test
	public void theEndOfAChapterSaysAllAreDone() {
		main = startMain();
		List<ModelQBase> qs = DataCentre.plType.get(1).plSubType.get(3).plQuestion;
		// All but the last question are marked done, so the tile opens the last one, and swiping
		// past it reports the type finished.
		for (ModelQBase q : qs.subList(0, qs.size() - 1))
			q.setCheck(true, 1, 1);
		tapTile(main, 1, "日常用语");
		QSelActivity last = next(main);
		last.findViewById(R.id.qsel_aframe).performClick();
		assertFalse(last.doSwipeLeft(0, 0));
		assertTrue(texts(dialog()).contains("该类型题目已做完！"));
	}

	@Test
	public void goingToAQuestionTakesAGoodNumberAndRefusesAnEmptyOne() {
		QSelActivity sel = open(1, "数字");
		List<ModelQBase> qs = sel.curQuestion.parent.plQuestion;
		// Each pass answers and swipes left, so after two passes the third question is shown; the
		// jump dialog then refuses an empty number.
		for (int i = 0; i < 2; i++) {
			sel.findViewById(R.id.qsel_aframe).performClick();
			sel.doSwipeLeft(0, 0);
			sel = next(sel);
		}
		sel.findViewById(R.id.qsel_search).performClick();
		tapDialog("转到指定题");
		assertTrue(texts(dialog()).contains("请输入正确题号"));

		sel.findViewById(R.id.qsel_aframe).performClick();
		sel.doSwipeRight(0, 0);
		QSelActivity two = next(sel);
		two.findViewById(R.id.qsel_search).performClick();
		findEdit(dialog().getWindow().getDecorView()).setText("3");
		tapDialog("转到指定题");
		// Entering 3 opens index 2, and the number label pads it to two digits between spaces.
		QSelActivity three = next(two);
		assertSame(qs.get(2), three.curQuestion);
		assertEquals(" 03 ", ((TextView) three.findViewById(R.id.qsel_no)).getText().toString());
	}

	@Test
	public void theTimerStopsWithItsScreenAndTheNextAdWaitsItsMinute() {
		QSelActivity sel = open(1, "颜色与动物");
		// 150 seconds pass on the first screen. After that screen is paused and destroyed,
		// INTER_TIMER must be under 60 and grow by at most 5 over 5 more seconds, so the closed
		// screen's timer adds nothing extra.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
		sel.findViewById(R.id.qsel_aframe).performClick();
		assertTrue(sel.doSwipeLeft(0, 0));
		getInstrumentation().callActivityOnPause(sel);
		getInstrumentation().callActivityOnDestroy(sel);
		next(sel);
		int count = Constants.INTER_TIMER;
		assertTrue(count < 60);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(Constants.INTER_TIMER <= count + 5);
	}

	/**
	 * Depth-first search for the first EditText under v, returning null when there is none.
	 */
	private static EditText findEdit(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}

	@Test
	public void restoringUndoesAnAnswerAndRefusesWhatTheModuleLacks() {
		QSelActivity sel = open(1, "颜色与动物");
		ModelQSel q = sel.curQuestion;
		sel.findViewById(new int[]{R.id.qsel_aframe, R.id.qsel_bframe, R.id.qsel_cframe, R.id.qsel_dframe}[(q.nAnswer + 1) % 4]).performClick();
		sel.findViewById(R.id.qsel_clean).performClick();
		tapDialog("恢复本题");
		assertFalse(q.bChecked);
		// Restoring clears the check, sets nCurSel to 15, removes the question from today's list
		// and resets the counter.
		assertEquals(15, q.nCurSel);
		assertTrue(DataCentre.plToday.isEmpty());
		assertEquals("√0/×0", ((TextView) sel.findViewById(R.id.qsel_rightwrong)).getText().toString());

		tapTile(main, 0, "综合训练");
		Activity mix = next(main);
		// The mixed tile may open any of the three screens, so the matching restore button is
		// picked by class; restoring a whole module is refused there.
		mix.findViewById(mix instanceof QSelActivity ? R.id.qsel_clean : mix instanceof QReadActivity ? R.id.qread_clean : R.id.qfill_clean).performClick();
		tapDialog("恢复本模块所有题");
		assertTrue(texts(dialog()).contains("本类型不支持该操作"));
	}

	@Test
	public void theFavouriteButtonTurnsOnAndOff() {
		QSelActivity sel = open(1, "颜色与动物");
		View store = sel.findViewById(R.id.qsel_store);
		store.performClick();
		assertTrue(sel.curQuestion.bStore);
		assertEquals(List.of(sel.curQuestion), DataCentre.plStore);
		assertEquals(R.drawable.btn_stored, mark(store));
		store.performClick();
		assertFalse(sel.curQuestion.bStore);
		assertTrue(DataCentre.plStore.isEmpty());
		assertEquals(R.drawable.btn_store, mark(store));
	}

	@Test
	public void theEyeButtonSwitchesTheColours() {
		QSelActivity sel = open(1, "颜色与动物");
		sel.findViewById(R.id.qsel_eye).performClick();
		assertTrue(DataCentre.bEyed);
		assertEquals(R.drawable.btn_eyed, mark(sel.findViewById(R.id.qsel_eye)));
		sel.findViewById(R.id.qsel_eye).performClick();
		assertEquals(R.drawable.btn_eye, mark(sel.findViewById(R.id.qsel_eye)));
	}

	@Test
	public void theFavouritesFilterShowsOneType() {
		main = startMain();
		// A reading question and a choice question are stored. The favourites tile opens the
		// reading one first, and filtering to single choice and that chapter opens the stored
		// choice.
		DataCentre.plType.get(2).plSubType.get(1).plQuestion.get(0).setStore(true);
		ModelQBase choice = DataCentre.plType.get(1).plSubType.get(2).plQuestion.get(4);
		choice.setStore(true);
		tapTile(main, 0, "我的收藏");
		QReadActivity read = next(main);
		assertEquals(View.VISIBLE, read.findViewById(R.id.qread_filter).getVisibility());
		read.findViewById(R.id.qread_filter).performClick();
		tapDialog("过滤单项选择");
		tapDialog("显示颜色与动物");
		assertSame(choice, ((QSelActivity) next(read)).curQuestion);
	}

	@Test
	public void exitShowsTheSummary() {
		QSelActivity sel = open(1, "颜色与动物");
		sel.findViewById(new int[]{R.id.qsel_aframe, R.id.qsel_bframe, R.id.qsel_cframe, R.id.qsel_dframe}[sel.curQuestion.nAnswer]).performClick();
		sel.findViewById(R.id.qsel_backbtn).performClick();
		// Counts are padded to three digits: one right answer gives 001 done, 001 right and 000
		// wrong.
		assertTrue(texts(dialog()).contains("本次共完成 001 题\n\n本次共做对 001 题\n\n本次共做错 000 题\n"));
		tapDialog("确定退出");
		assertTrue(sel.isFinishing());
	}

	@Test
	public void withoutANetworkTheFreeVersionSaysItNeedsOne() {
		QSelActivity sel = open(1, "颜色与动物");
		ConnectivityManager cm = (ConnectivityManager) sel.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, advancing the looper 61 seconds brings up a dialog whose second
		// text line is the free-version network notice.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(texts(dialog()).get(1).startsWith("免费版需要联网使用"));
	}

	@Test
	public void aClozeQuestionIsFilledGradedAndLeft() {
		QFillActivity fill = open(3, "自我介绍");
		ModelQFill q = fill.curQuestion;
		// The first three sub-questions are answered right, with a swipe within the question after
		// each, and the fourth is left. The answer dialog therefore lists the fourth as not done
		// with its right answer, and the counter reads three right, one wrong.
		for (int i = 0; i < 3; i++) {
			fill.findViewById(new int[]{R.id.qfill_aframe, R.id.qfill_bframe, R.id.qfill_cframe, R.id.qfill_dframe}[q.plSubQuestion.get(i).nAnswer]).performClick();
			fill.doSwipeLeft(5000, 5000);
		}
		fill.findViewById(R.id.qfill_answer).performClick();
		List<String> rows = texts(dialog());
		ModelQSub miss = q.plSubQuestion.get(3);
		assertTrue(rows.containsAll(List.of("未做", miss.sAnswer[miss.nAnswer], q.plSubQuestion.get(0).sAnswer[q.plSubQuestion.get(0).nAnswer])));
		assertEquals("√3/×1", ((TextView) fill.findViewById(R.id.qfill_rightwrong)).getText().toString());
		assertEquals(List.of(q), DataCentre.plToday);
		dialog().dismiss();
		// Once the dialog is dismissed, swiping left moves to the chapter's next question.
		assertTrue(fill.doSwipeLeft(0, 0));
		assertSame(q.parent.plQuestion.get(1), ((QFillActivity) next(fill)).curQuestion);
	}
}
