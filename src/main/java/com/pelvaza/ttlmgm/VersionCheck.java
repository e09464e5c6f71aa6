package com.pelvaza.ttlmgm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelvaza.ttlmgm.alertdlg.SweetAlertDialog;
import com.sina.cloudstorage.services.scs.SCS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Fetches the version and notice file from the cloud at most once every CHECKSERVERTIMER, then,
 * while the main screen is in front, offers an update and shows a notice not shown before.
 */
public class VersionCheck {

	public boolean isFront;
	private final Activity activity;
	private long lCheckTime = 0;
	private int nShowedNotify = 0;

	public VersionCheck(Activity activity) {
		this.activity = activity;
		if (Constants.con == null)
			Constants.con = new SCS(Constants.SAccessKey, Constants.SSecretKey);
	}

	/**
	 * Reads the time of the last server check and the number of the last notice shown.
	 */
	public void doSysLoad() {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(Constants.fileDir + Constants.sysfile));
			lCheckTime = in.readLong();
			nShowedNotify = in.readInt();
			in.close();
		} catch (IOException e) {
		}
	}

	public void doSysSave() {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(Constants.fileDir + Constants.sysfile));
			out.writeLong(lCheckTime);
			out.writeInt(nShowedNotify);
			out.close();
		} catch (IOException e) {
		}
	}

	public void AnaRefreshFile() {
		if (System.currentTimeMillis() - lCheckTime < Constants.CHECKSERVERTIMER)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Constants.con.getObject(Constants.BucketName, Constants.SCSSYSFilePath,
							new File(Constants.fileDir + Constants.LocalNewVersionFile));
				} catch (IOException e) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						anaFile();
					}
				});
			}
		}).start();
	}

	/**
	 * Lines in order: version, check mode, notice, notice address.
	 */
	private void anaFile() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(Constants.fileDir + Constants.LocalNewVersionFile), "UTF-8"));
			Sysconfig.anaVersion(reader.readLine());
			Sysconfig.anaCheckModel(reader.readLine());
			Sysconfig.anaNotify(reader.readLine());
			Sysconfig.anaNotifyURL(reader.readLine());
			reader.close();
		} catch (Exception e) {
			return;
		}
		if (!isFront)
			return;
		// Checked only once shown, so a file fetched behind another screen is shown on return.
		lCheckTime = System.currentTimeMillis();
		if (Sysconfig.nMinVersion > Constants.MyVersion) {
			showDialog("版本更新", "当前版本过低，必须更新到" + Sysconfig.sShowVersion + "才能继续使用。", Sysconfig.sAppUrl, false);
		} else if (Sysconfig.nCurVersion > Constants.MyVersion) {
			showDialog("版本更新", "发现新版本" + Sysconfig.sShowVersion + "，是否更新？", Sysconfig.sAppUrl, true);
		}
		if (Sysconfig.nNotifyNo > nShowedNotify) {
			nShowedNotify = Sysconfig.nNotifyNo;
			showDialog("通知", Sysconfig.sShowNotify, Sysconfig.sNotifyAppUrl, true);
		}
	}

	/**
	 * Its confirm opens url; a dialog that may be declined has a cancel button.
	 */
	private void showDialog(String title, String text, final String url, boolean bCanCancel) {
		SweetAlertDialog dlg = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE, bCanCancel);
		dlg.setTitleText(title).setContentText(text).setConfirmText("确定");
		if (bCanCancel)
			dlg.setCancelText("取消");
		dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismiss();
				if (!url.isEmpty())
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		dlg.show();
	}
}
