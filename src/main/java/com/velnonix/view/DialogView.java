/*
 * Dialog with a call row and a cancel row. A tap on the call row dismisses the dialog and then
 * passes a fixed number to AppUtils.dialPhone, using the context given at construction; cancel
 * only dismisses.
 */
package com.velnonix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnonix.napp.R;
import com.velnonix.util.AppUtils;

public class DialogView extends Dialog implements View.OnClickListener {
    private Context mContext;
    private static int mTheme = R.style.Dialog;
    private TextView cancel_button;
    private TextView tel_one;

    public DialogView(Context mContext) {
        // Uses the shared Dialog style; the second constructor takes a theme from the caller
        // instead.
        super(mContext, mTheme);
        this.mContext = mContext;
    }

    public DialogView(Context mContext, int dialog) {
        super(mContext, dialog);
        this.mContext = mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // The lookups must follow setContentView, since the views come from that layout.
        tel_one = (TextView) findViewById(R.id.tel_one);
        cancel_button = (TextView) findViewById(R.id.cancel_button);
        tel_one.setOnClickListener(this);
        cancel_button.setOnClickListener(this);
    }

    /**
     * 呼叫
     *
     * @param phone
     */
    public void intentToCall(String phone) {
        Intent intent = new Intent();
        // ACTION_CALL places the call directly and is started from the dialog's own context.
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        this.getContext().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tel_one) {
            // Dismisses before the dial request, so the dialog is closed whatever dialPhone then
            // does.
            dismiss();
            AppUtils.dialPhone(mContext, "4000000000");
        }
        if (v.getId() == R.id.cancel_button) {
            dismiss();
        }
    }
}
