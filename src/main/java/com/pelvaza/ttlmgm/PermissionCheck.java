/*
 * Checks the network only for the free version; with DataCentre.bNoAD set it returns at once. A
 * null active network counts as offline, the same as a disconnected one, and either case shows the
 * message with the cancelable flag given to the constructor.
 */
package com.pelvaza.ttlmgm;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network online check: the free version, with ads, needs the network.
 */
public class PermissionCheck {

	private final Activity activity;
	private final boolean cancelable;

	public PermissionCheck(Activity activity, boolean cancelable) {
		this.activity = activity;
		this.cancelable = cancelable;
	}

	public void checkPNet() {
		if (DataCentre.bNoAD)
			return;
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			MyTool.showMessage(activity, "提示", "免费版需要联网使用，请打开网络！\n购买离线纯净版可离线使用。", cancelable);
		}
	}
}
