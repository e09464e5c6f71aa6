/*
 * Drives the plan screens: the "修订任务" tile opens PlanActivity, whose list leads to
 * PlanEditActivity, where items are added through a chain of choice dialogs. Rows are read from
 * the ListView's laid-out children, so the idle helper runs pending main-looper work before
 * reading and after each tap. Plans live in DataCentre.plPlan, and a fresh startMain reads the
 * saved plans back.
 */
package com.pelvaza.ttlmgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PlanTest extends AppTest {

	@Test
	public void addsAPlanWithAnItemThatTheNextStartReadsBack() {
		MainActivity main = startMain();
		tapTile(main, 0, "修订任务");
		PlanActivity plans = next(main);
		plans.findViewById(R.id.plan_add).performClick();
		((EditText) ((ViewGroup) dialog().findViewById(R.id.dlgcommon_items)).getChildAt(0)).setText("周测");
		tapDialog("确定");
		// "测试" is the kind chosen after naming the plan; it leads the plan's sInf.
		tapDialog("测试");
		PlanEditActivity edit = next(plans);
		edit.findViewById(R.id.planedit_add).performClick();
		// The choices are made in order (type, chapter, question count 5, score 2), and the row
		// joins them as type-chapter-count题-score分.
		for (String choice : new String[] {"单项选择", "颜色与动物", "5", "2"})
			tapDialog(choice);
		assertEquals(List.of("单项选择-颜色与动物-5题-2分"), rows(edit.findViewById(R.id.planedit_list)));

		edit.findViewById(R.id.planedit_back).performClick();
		assertEquals("测试;颜色与动物:5题", DataCentre.curPlan.sInf);

		// Restarting reloads the plans, so the checks below read saved values: the item maps to
		// type 1, chapter 2, 5 questions and score 2, and the plan becomes a tile on tab 0.
		startMain();
		ModelPlan plan = DataCentre.plPlan.stream().filter(p -> p.sName.equals("周测")).findFirst().orElseThrow();
		assertEquals(ModelPlan.TYPE_NORMAL, plan.nType);
		ModelPlan.ModelPlanItem item = plan.plItem.get(0);
		assertEquals(List.of(1, 2, 5, 2), List.of((int) item.nType, (int) item.nSubType, item.nNum, item.nScore));
		assertTrue(DataCentre.plType.get(0).courseBeans.stream().anyMatch(st -> st.sDesc.equals("周测")));
	}

	@Test
	public void movesAndDeletesTheSelectedItem() {
		MainActivity main = startMain();
		ModelPlan day = DataCentre.getPlan(ModelPlan.TYPE_DAY);
		day.addPlanItem((byte) 1, (byte) 1, 5, 0);
		day.addPlanItem((byte) 2, (byte) 1, 10, 0);
		day.addPlanItem((byte) 3, (byte) 0, 20, 0);
		tapTile(main, 0, "修订任务");
		PlanActivity plans = next(main);
		ListView planList = plans.findViewById(R.id.plan_list);
		select(planList, 0);
		planList.getChildAt(0).findViewById(R.id.planitem_edit).performClick();
		PlanEditActivity edit = next(plans);
		ListView list = edit.findViewById(R.id.planedit_list);

		// The rows start as single choice, reading, cloze (A, B, C), and score 0 shows no score
		// part. Down on row 0 gives B A C, and down on row 1 gives B C A. Up on row 2 then gives B
		// A C, and deleting row 1 removes A, leaving two items in the day plan itself.
		select(list, 0);
		tap(list, 0, R.id.planeitem_down);
		tap(list, 1, R.id.planeitem_down);
		assertEquals(List.of("阅读理解-我和朋友-10题", "完形填空-随机-20题", "单项选择-数字-5题"), rows(list));
		tap(list, 2, R.id.planeitem_up);
		tap(list, 1, R.id.planeitem_del);
		tapDialog("确定");
		assertEquals(List.of("阅读理解-我和朋友-10题", "完形填空-随机-20题"), rows(list));
		assertEquals(2, day.plItem.size());
	}

	@Test
	public void scoresATestPlanByTheAnswers() {
		MainActivity main = startMain();
		ModelPlan plan = new ModelPlan("小测", ModelPlan.TYPE_NORMAL);
		// One item of two questions from type 1, chapter 2; with one right and one wrong answer,
		// the back button reports a score of 50.
		plan.addPlanItem((byte) 1, (byte) 2, 2, 5);
		DataCentre.plPlan.add(plan);
		DataCentre.refreshPlan();
		tapTile(main, 0, "小测");
		QSelActivity q1 = next(main);
		answer(q1, true);
		q1.doSwipeLeft(0, 0);
		QSelActivity q2 = next(q1);
		answer(q2, false);
		q2.findViewById(R.id.qsel_backbtn).performClick();
		assertEquals("成绩：50分", ((TextView) dialog().findViewById(R.id.sweet_title)).getText().toString());
	}

	private static final int[] OPTIONS = {R.id.qsel_aframe, R.id.qsel_bframe, R.id.qsel_cframe, R.id.qsel_dframe};

	private static void answer(QSelActivity q, boolean right) {
		// The index is nAnswer for a right answer and the next option for a wrong one, wrapped by
		// 4: nAnswer 3 answered wrong taps option A.
		q.findViewById(OPTIONS[(q.curQuestion.nAnswer + (right ? 0 : 1)) % 4]).performClick();
	}

	private static void select(ListView list, int pos) {
		// Idling first lets the list lay out children to click, and idling after lets the click's
		// updates land before the next step.
		idle();
		list.performItemClick(list.getChildAt(pos), pos, pos);
		idle();
	}

	private static void tap(ListView list, int row, int button) {
		list.getChildAt(row).findViewById(button).performClick();
		idle();
	}

	private static List<String> rows(ListView list) {
		idle();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.planeitem_name)).getText().toString());
		return out;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
