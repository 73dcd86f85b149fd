/*
 * A two-button prompt that dismisses itself on any click and forwards the choice to an
 * OnBtnClickListener. The continue button calls onContinue and anything else calls onCancel. The
 * listener is set after construction and must be in place before the user can click.
 */
package com.ixvidex.security.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valmera.antivirus.security.R;

/**
 * Asks before the usage-access settings open: continue goes on to them, cancel declines.
 */
public class ToUsageDialog extends Dialog implements View.OnClickListener {
    private OnBtnClickListener listener;

    public interface OnBtnClickListener {
        void onContinue();

        void onCancel();
    }

    public ToUsageDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_to_usage);
        findViewById(R.id.btn_usage_continue).setOnClickListener(this);
        findViewById(R.id.btn_usage_cancel).setOnClickListener(this);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_usage_continue) {
            listener.onContinue();
        } else {
            listener.onCancel();
        }
    }
}
