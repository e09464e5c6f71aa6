/*
 * Lists the question databases from DataCentre.plDB and sends each tap one of three ways: buy it,
 * close the screen, or switch to it. Downloads run on a plain thread and hand their result back to
 * the UI thread. A purchase builds a signed order string and runs PayTask.payV2 on its own thread,
 * then reports back through buyResult. The bBuying flag, set when a payment starts and cleared
 * when its result comes back, blocks a second purchase and leaving the screen in between.
 */
package com.pelvaza.ttlmgm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.pelvaza.ttlmgm.alertdlg.SweetAlertDialog;
import com.pelvaza.ttlmgm.zfbpay.OrderInfoUtil2_0;
import com.pelvaza.ttlmgm.zfbpay.PayResult;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Lists the question databases. An owned one is switched to, after a download when it is not
 * here yet; one not owned is offered for sale. When loading is over it returns to the main screen.
 */
public class DBSelActivity extends TaskNotifyActivity {

	/**
	 * Built over DataCentre.plDB itself, so a list position is also an index into plDB, and
	 * notifyDataSetChanged is enough to show changed entries.
	 */
	private AdapterDBSel adapter;
	private boolean bBuying = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dbsel);
		adapter = new AdapterDBSel(this, R.layout.dbselitem, DataCentre.plDB);
		ListView list = (ListView) findViewById(R.id.dbsel_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectDB(DataCentre.plDB.get(position));
			}
		});
		findViewById(R.id.dbsel_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();
			}
		});
		// 从云端取得新的题库列表
		download("newdb.json", new Runnable() {
			@Override
			public void run() {
				// Runs only when newdb.json arrived. With a null onFail, a failed fetch changes
				// nothing and the old list stays.
				DataCentre.refreshDBInf();
				adapter.notifyDataSetChanged();
			}
		}, null);
	}

	/**
	 * Fetches a cloud object into fileDir off the UI thread, then runs onDone or onFail on it.
	 */
	private void download(final String name, final Runnable onDone, final Runnable onFail) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no Constants.con, no fetch is tried and the call counts as a failure.
				boolean ok = Constants.con != null;
				try {
					if (ok)
						Constants.con.getObject(Constants.BucketName, name, new File(Constants.fileDir, name));
				} catch (IOException e) {
					ok = false;
				}
				// Callbacks go through runOnUiThread because both of them touch views. A failure
				// with a null onFail runs nothing at all.
				if (ok || onFail != null)
					runOnUiThread(ok ? onDone : onFail);
			}
		}).start();
	}

	/**
	 * The tapped entry becomes the only selected one. Then the checks run in order: not owned
	 * leads to a purchase, the current database just closes the screen, and any other database is
	 * switched to.
	 */
	private void selectDB(final ModelDB db) {
		for (ModelDB d : DataCentre.plDB) {
			d.bSelected = (d == db);
		}
		adapter.notifyDataSetChanged();
		if (!db.bOwn) {
			buyDB(db);
			return;
		}
		if (db == DataCentre.curDB) {
			finish();
			return;
		}
		Runnable doSwitch = new Runnable() {
			@Override
			public void run() {
				// Records this screen in DataCentre before the switch starts. taskOver below
				// closes the screen.
				DataCentre.curActivity = DBSelActivity.this;
				DataCentre.switchDB(db);
			}
		};
		// Downloads only when the database needs a file and fileDir has none under sName. download
		// saves under that same name, so once it succeeds the next tap switches at once.
		if (db.bNeedDown && !new File(Constants.fileDir, db.sName).exists()) {
			download(db.sName, doSwitch, new Runnable() {
				@Override
				public void run() {
					MyTool.showMessage(DBSelActivity.this, "提示", "题库下载失败，请检查网络后重试。", true);
				}
			});
		} else {
			doSwitch.run();
		}
	}

	/**
	 * Closing at the end of loading returns to the main screen.
	 */
	@Override
	public void taskOver() {
		finish();
	}

	public void buyDB(final ModelDB db) {
		if (bBuying) {
			MyTool.showMessage(this, "提示", "正在购买中，请稍候", true);
			return;
		}
		DialogBuy buyDlg = new DialogBuy(this, db.sDesc, db.sInf, String.valueOf(Constants.DB_PRICE), R.drawable.buy_ad, true);
		buyDlg.setBuyZFBClickListener(new DialogBuy.OnBuyClickListener() {
			@Override
			public void onClick(DialogBuy sDialog) {
				buyWithZFB(db);
			}
		});
		buyDlg.setBuyWXClickListener(new DialogBuy.OnBuyClickListener() {
			@Override
			public void onClick(DialogBuy sDialog) {
			}
		});
		buyDlg.show();
	}

	private void buyWithZFB(final ModelDB db) {
		bBuying = true;
		// The key decides RSA2 signing, and the same flag goes to both the parameter build and the
		// signer so they agree.
		boolean rsa2 = (Constants.ZFB_RSA2_PRIVATE.length() > 0);
		Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(Constants.ZFB_APPID, rsa2, db.sDesc, Constants.DB_PRICE);
		final String orderInfo = OrderInfoUtil2_0.buildOrderParam(params) + "&"
				+ OrderInfoUtil2_0.getSign(params, Constants.ZFB_RSA2_PRIVATE, rsa2);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// payV2 blocks until payment ends, which is why it runs off the UI thread.
				final Map<String, String> result = new PayTask(DBSelActivity.this).payV2(orderInfo, true);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only the status "9000" counts as a purchase. Any other status, null
						// included, takes the failure path.
						buyResult(db, TextUtils.equals(new PayResult(result).getResultStatus(), "9000"));
					}
				});
			}
		}).start();
	}

	private void buyResult(ModelDB db, boolean ret) {
		// Cleared whatever the outcome, so buying and leaving work again.
		bBuying = false;
		SweetAlertDialog dlg;
		if (ret) {
			// Once marked owned and saved, the next tap on this entry switches to it instead of
			// offering it.
			db.bOwn = true;
			DataCentre.saveBuyInfo(db);
			adapter.notifyDataSetChanged();
			dlg = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE, true);
			dlg.setTitleText("购买成功！").setContentText("感谢购买！");
		} else {
			dlg = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE, true);
			dlg.setTitleText("购买失败！").setContentText("请重新尝试。");
		}
		dlg.hideCancelBtn();
		dlg.show();
	}

	/**
	 * While DataCentre.bLoadingDB is true nothing happens, and taskOver closes the screen later.
	 */
	private void leave() {
		if (bBuying)
			MyTool.showMessage(this, "提示", "题库购买中，请勿退出!", true);
		else if (!DataCentre.bLoadingDB)
			finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key counts. Returning true stops the default back
		// handling, so leave() alone decides whether to close.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			leave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
