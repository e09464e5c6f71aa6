/*
 * Adds one button per item in the constructor, each closing the dialog and reporting its own
 * index. setEditTxt appends a text field and one more button, and setEditType tunes that field.
 * Every button reports through the single listener.
 */
package com.pelvaza.ttlmgm;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A choice dialog: one button per item, and optionally a text field with its own button. Item i
 * reports i; the field's button reports items.length with the text typed.
 */
public class DialogCommon extends Dialog {

	private final LinearLayout itemFrame;
	/**
	 * Fixed at construction, so the field's button reports the code just past the items. With 3
	 * items, it reports 3.
	 */
	private final int nItems;
	private EditText editText;
	private OnSelClickListener listener;

	public interface OnSelClickListener {
		void onClick(int nType, String sEdit);
	}

	public DialogCommon(Activity activity, String title, String[] items, boolean cancelable) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_common);
		setCancelable(cancelable);
		((TextView) findViewById(R.id.dlgcommon_title)).setText(title);
		itemFrame = (LinearLayout) findViewById(R.id.dlgcommon_items);
		nItems = items.length;
		for (int i = 0; i < items.length; i++) {
			addButton(items[i], i);
		}
	}

	private void addButton(String text, final int nType) {
		Button btn = new Button(getContext());
		btn.setText(text);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// When a field exists, every button passes its current text, item buttons
				// included. Without one, they pass "".
				if (listener != null)
					listener.onClick(nType, editText == null ? "" : editText.getText().toString());
			}
		});
		itemFrame.addView(btn);
	}

	/**
	 * Each call appends one more field and one more button that reports nItems.
	 */
	public void setEditTxt(String button, String hint) {
		editText = new EditText(getContext());
		editText.setHint(hint);
		itemFrame.addView(editText);
		addButton(button, nItems);
	}

	/**
	 * Must follow setEditTxt, since it works on the field that call creates. setFilters replaces
	 * any earlier filters.
	 */
	public void setEditType(int maxLength, int inputType) {
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		editText.setInputType(inputType);
	}

	public void setClickListener(OnSelClickListener l) {
		listener = l;
	}
}
