package com.pelvaza.ttlmgm;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import java.util.List;

/**
 * Lists the sub-questions of a reading or cloze question: the choice made, the right answer and
 * a right or wrong mark for each.
 */
public class DialogShowAnswer extends Dialog {

	public DialogShowAnswer(Activity activity, ModelQRead question) {
		this(activity, question.plSubQuestion, question.nMode);
	}

	public DialogShowAnswer(Activity activity, ModelQFill question) {
		this(activity, question.plSubQuestion, question.nMode);
	}

	private DialogShowAnswer(Activity activity, List<ModelQSub> plSub, int nMode) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_show_answer);
		ListView list = (ListView) findViewById(R.id.showanswer_list);
		list.setAdapter(new AdapterShowAnswer(activity, R.layout.showanswer_item, plSub, nMode));
		findViewById(R.id.showanswer_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
