/*
 * Builds a row of text tabs from an array of names and selects the first. A tab tap first
 * highlights the tab and asks parent to refresh its header, then tells the listener, which can
 * move the pages. CreateTabButton has to run before SelectAniTab, which reads the row it creates;
 * parent and listener may be null, and their steps are then skipped.
 */
package com.pelvaza.ttlmgm.metro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaza.ttlmgm.MainActivity;
import com.pelvaza.ttlmgm.R;

/**
 * A row of tabs, one per question type. Tapping tab i highlights it, shows page i and the
 * header of type i.
 */
public class TabFrameLayout extends FrameLayout {

	public MainActivity parent;
	private LinearLayout tabRow;
	private TabPageChangeListener listener;

	public interface TabPageChangeListener {
		void SelPageTab(int index);
	}

	public TabFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void CreateTabButton(String[] names) {
		// Clearing first means a second call, as after a database switch that brings other types,
		// replaces the row instead of adding another one.
		removeAllViews();
		tabRow = new LinearLayout(getContext());
		addView(tabRow);
		for (int i = 0; i < names.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(names[i]);
			tab.setTextSize(18);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(30, 15, 30, 15);
			// The listener reads the index back from the tag instead of keeping the loop variable.
			tab.setTag(Integer.valueOf(i));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					SelectAniTab(index);
					if (listener != null)
						listener.SelPageTab(index);
				}
			});
			tabRow.addView(tab);
		}
		// Selecting here updates the header but does not call the listener, so the pages are not
		// moved.
		SelectAniTab(0);
	}

	public void setPageTabControl(TabPageChangeListener l) {
		listener = l;
	}

	/**
	 * Highlights tab index and shows its header, without moving the pages.
	 */
	public void SelectAniTab(int index) {
		int num = tabRow.getChildCount();
		for (int i = 0; i < num; i++) {
			TextView tab = (TextView) tabRow.getChildAt(i);
			tab.setSelected(i == index);
			// Every tab is reset on each call, so only the tab at index stays highlighted; an
			// index out of range highlights none but still reaches refreshText.
			tab.setBackgroundResource(i == index ? R.color.LIGHTBLUE : R.color.background);
		}
		if (parent != null)
			parent.refreshText(index);
	}
}
