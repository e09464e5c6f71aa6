/*
 * Supplies one grid tile per ModelSubType, filled from the model, with the model kept in the
 * view's tag for the click handler. A tap reaches openQuestion: an ordinary chapter is recorded in
 * DataCentre as the last choice and practised, while a type-0 tile continues that recorded
 * chapter, shows the help text, opens the database or plan screen, or is itself practised.
 * startQuestion starts the activity DataCentre names only after DataCentre has selected the
 * chapter and handed out a first question; otherwise it shows the given empty message.
 */
package com.pelvaza.ttlmgm.metro;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvaza.ttlmgm.Constants;
import com.pelvaza.ttlmgm.DBSelActivity;
import com.pelvaza.ttlmgm.DataCentre;
import com.pelvaza.ttlmgm.MainActivity;
import com.pelvaza.ttlmgm.ModelSubType;
import com.pelvaza.ttlmgm.MyTool;
import com.pelvaza.ttlmgm.PlanActivity;
import com.pelvaza.ttlmgm.R;
import com.pelvaza.ttlmgm.alertdlg.SweetAlertDialog;

import java.util.List;

/**
 * The tiles of one question type. A tap opens the practice screen of the tile's questions, or
 * the screen or help that a built-in tile of type 0 stands for.
 */
public class CourseAdapter extends BaseAdapter {

	private static final String HELP = "1. 点击上方标签切换题型，点击方块开始练习。\n"
			+ "2. 左右滑动切换下一题、上一题；阅读与完形题选完后点击底部中间按钮提交批改。\n"
			+ "3. 工具栏可收藏、恢复未做状态、跳转题目、切换护眼颜色。\n"
			+ "4. 综合页可继续上次练习、重做错题与收藏、选择题库、修订任务。";

	private final List<ModelSubType> courseBeans;
	private final MainActivity activity;

	public CourseAdapter(List<ModelSubType> courseBeans, MainActivity activity) {
		this.courseBeans = courseBeans;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return courseBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return courseBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view gets every field and a new click listener set again below, so it shows
		// nothing of the tile it held before.
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(activity).inflate(R.layout.course_item, parent, false);
		ModelSubType st = courseBeans.get(position);
		view.setBackgroundResource(st.nColor);
		((ImageView) view.findViewById(R.id.course_image)).setImageResource(st.nImage);
		((TextView) view.findViewById(R.id.course_name)).setText(st.sDesc);
		view.findViewById(R.id.course_new).setVisibility(st.bHaveNew ? View.VISIBLE : View.GONE);
		// The listener reads the model from the tag, so a recycled view opens the tile it shows
		// now and not the one it was built for.
		view.setTag(st);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openQuestion((ModelSubType) v.getTag());
			}
		});
		return view;
	}

	public void openQuestion(ModelSubType st) {
		if (st.nModelType != Constants.TYPE0) {
			// Recorded before starting, and even when the chapter turns out empty, so that
			// TYPE0_CONTINUE later reopens this chapter.
			DataCentre.nOldChoiceType = st.nModelType;
			DataCentre.nOldChoiceSubType = st.id;
			startQuestion(st, "本章节题目已全部做完！");
			return;
		}
		switch (st.id) {
			case Constants.TYPE0_CONTINUE:
				// A negative type means nothing was recorded; otherwise the pair indexes plType
				// and then plSubType, e.g. type 1 and sub type 2 open
				// plType.get(1).plSubType.get(2).
				if (DataCentre.nOldChoiceType < 0) {
					MyTool.showMessage(activity, "提示", "还没有上次练习的记录", true);
				} else {
					startQuestion(DataCentre.plType.get(DataCentre.nOldChoiceType).plSubType
							.get(DataCentre.nOldChoiceSubType), "上次的章节已全部做完！");
				}
				break;
			case Constants.TYPE0_HELP:
				SweetAlertDialog dlg = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE, true);
				dlg.setTitleText("操作说明").setContentText(HELP).setConfirmText("知道了");
				dlg.hideCancelBtn();
				dlg.show();
				break;
			case Constants.TYPE0_DBSEL:
				activity.startActivity(new Intent(activity, DBSelActivity.class));
				break;
			case Constants.TYPE0_PLANSET:
				activity.startActivity(new Intent(activity, PlanActivity.class));
				break;
			// Any other type-0 tile, such as the TYPE0_ALL mix the tests draw from, is practised
			// like a chapter.
			default:
				startQuestion(st, "没有可做的题目");
		}
	}

	private void startQuestion(ModelSubType st, String sEmpty) {
		// getNxtQuestion runs only after setCurSubType succeeds; if DataCentre names no activity
		// class, nothing starts and no message is shown.
		if (DataCentre.setCurSubType(st) && DataCentre.getNxtQuestion()) {
			Class<?> cls = DataCentre.getQActivity();
			if (cls != null)
				activity.startActivity(new Intent(activity, cls));
		} else {
			MyTool.showMessage(activity, "提示", sEmpty, true);
		}
	}
}
