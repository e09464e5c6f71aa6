package com.pelvaza.ttlmgm;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import com.pelvaza.ttlmgm.alertdlg.SweetAlertDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyTool {

	/**
	 * The question texts pass through here on their way to the screen. The texts are stored as
	 * they are shown, so they are handed on unchanged.
	 */
	public static String decodeData(String data) {
		return data;
	}

	public static boolean IsToday(Date date) {
		return isSameAsNow(date, Calendar.DAY_OF_YEAR);
	}

	public static boolean IsThisweek(Date date) {
		return isSameAsNow(date, Calendar.WEEK_OF_YEAR);
	}

	private static boolean isSameAsNow(Date date, int field) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// A week is counted in its week-year, to which the days of a week across New Year all belong.
		boolean sameYear = field == Calendar.WEEK_OF_YEAR ? c.getWeekYear() == now.getWeekYear()
				: c.get(Calendar.YEAR) == now.get(Calendar.YEAR);
		return sameYear && c.get(field) == now.get(field);
	}

	/**
	 * Shows a one-button dialog. It may be called from any thread; the dialog is built on the UI
	 * thread.
	 */
	public static void showMessage(final Activity activity, final String title, final String text,
			final boolean cancelable) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SweetAlertDialog dlg = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE, cancelable);
				dlg.setTitleText(title).setContentText(text).setConfirmText("确定");
				dlg.hideCancelBtn();
				dlg.show();
			}
		});
	}

	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo info : list) {
			if (info.processName.equals(context.getPackageName())
					&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return true;
		}
		return false;
	}

	public static void hideBottomUIMenu(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
