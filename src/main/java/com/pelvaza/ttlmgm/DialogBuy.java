/*
 * Builds all of the dialog's views once in the constructor. Both pay buttons share one click
 * handler, which picks the listener by view id.
 */
package com.pelvaza.ttlmgm;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The purchase dialog: an image, a title, a text, the price and two pay buttons. A pay button
 * closes the dialog and then calls its listener.
 */
public class DialogBuy extends Dialog implements View.OnClickListener {
    /**
     * Either listener may stay null. Its button then only closes the dialog.
     */
    private OnBuyClickListener zfbListener;
    private OnBuyClickListener wxListener;

    public interface OnBuyClickListener {
        void onClick(DialogBuy dialog);
    }

    public DialogBuy(Activity activity, String title, String text, String price, int imageRes, boolean cancelable) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_buy);
        setCancelable(cancelable);
        ((ImageView) findViewById(R.id.dialogbuy_image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.dialogbuy_title)).setText(title);
        ((TextView) findViewById(R.id.dialogbuy_text)).setText(text);
        ((TextView) findViewById(R.id.dialogbuy_price)).setText("价格：" + price + "元");
        findViewById(R.id.dialogbuy_zfb).setOnClickListener(this);
        findViewById(R.id.dialogbuy_wx).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means the dialog is closed even with no listener set.
        dismiss();
        // Any id other than the first pay button's gets wxListener.
        OnBuyClickListener listener = (v.getId() == R.id.dialogbuy_zfb) ? zfbListener : wxListener;
        if (listener != null)
            listener.onClick(this);
    }

    public void setBuyZFBClickListener(OnBuyClickListener listener) {
        zfbListener = listener;
    }

    public void setBuyWXClickListener(OnBuyClickListener listener) {
        wxListener = listener;
    }
}
