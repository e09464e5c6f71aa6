/*
 * Sets the dialog up from the alert_dialog layout, looks up its title, content and two buttons
 * once, and styles them by type: the progress type shows the spinner and hides the confirm button,
 * and types 0 to 3 colour the title. The text setters return the dialog so that calls chain, as
 * VersionCheck and CourseAdapter use them. Both buttons send their clicks to this one onClick,
 * which picks the listener of the tapped button.
 */
package com.pelvaza.ttlmgm.alertdlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelvaza.ttlmgm.R;

/**
 * A message dialog with a title, a text and up to two buttons. A button without a listener closes
 * the dialog. The progress type shows a spinner and no buttons.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	public static final int PROGRESS_TYPE = 5;

	/**
	 * Indexed by type, with four entries, so only types 0 to 3 get a title colour; PROGRESS_TYPE
	 * (5) and any larger value keep the layout's colour.
	 */
	private static final int[] TITLE_COLOR = {Color.BLACK, Color.rgb(200, 40, 40),
			Color.rgb(40, 140, 40), Color.rgb(200, 110, 0)};

	public Object object;

	private final TextView tvTitle;
	private final TextView tvContent;
	private final Button btnConfirm;
	private final Button btnCancel;
	private OnSweetClickListener confirmListener;
	private OnSweetClickListener cancelListener;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public SweetAlertDialog(Context context, int type, boolean cancelable) {
		super(context);
		// Window features must be requested before content is added, so this call has to stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_dialog);
		setCancelable(cancelable);
		tvTitle = (TextView) findViewById(R.id.sweet_title);
		tvContent = (TextView) findViewById(R.id.sweet_content);
		btnConfirm = (Button) findViewById(R.id.sweet_confirm);
		btnCancel = (Button) findViewById(R.id.sweet_cancel);
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		if (type == PROGRESS_TYPE) {
			findViewById(R.id.sweet_progress).setVisibility(View.VISIBLE);
			btnConfirm.setVisibility(View.GONE);
		} else if (type < TITLE_COLOR.length) {
			tvTitle.setTextColor(TITLE_COLOR[type]);
		}
	}

	public SweetAlertDialog setTitleText(String text) {
		tvTitle.setText(text);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		tvContent.setText(text);
		// Setting text also makes the content view visible, so a dialog whose content is never set
		// keeps the layout's own visibility for it.
		tvContent.setVisibility(View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		btnConfirm.setText(text);
		return this;
	}

	/**
	 * Only this call or hideCancelBtn changes the cancel button's visibility; a dialog that never
	 * calls either shows it as the layout does.
	 */
	public SweetAlertDialog setCancelText(String text) {
		btnCancel.setText(text);
		btnCancel.setVisibility(View.VISIBLE);
		return this;
	}

	public void hideCancelBtn() {
		btnCancel.setVisibility(View.GONE);
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		cancelListener = listener;
		return this;
	}

	/**
	 * Closes at once through dismiss().
	 */
	public void dismissWithAnimation() {
		dismiss();
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons are registered with this listener, so any view other than
		// btnConfirm is the cancel button.
		OnSweetClickListener listener = (v == btnConfirm) ? confirmListener : cancelListener;
		if (listener != null)
			listener.onClick(this);
		else
			dismiss();
	}
}
