/*
 * A two-button dialog that reports the user's choice to a single InterruptClickInterface listener.
 * The constructor inflates the layout and wires both buttons to this dialog.
 * setInterruptClickInterface returns the dialog, so the setter can be chained before show. A click
 * dismisses the dialog first and then calls cancel or onContinue.
 */
package com.ixvidex.security.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valmera.antivirus.security.R;

/**
 * Asks whether a running scan should stop: cancel stops it, continue lets it go on.
 */
public class InterruptDialog extends Dialog implements View.OnClickListener {
    private InterruptClickInterface clickInterface;

    public interface InterruptClickInterface {
        void cancel();

        void onContinue();
    }

    public InterruptDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_interrupt);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_continue).setOnClickListener(this);
    }

    public InterruptDialog setInterruptClickInterface(InterruptClickInterface clickInterface) {
        this.clickInterface = clickInterface;
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Any view other than the cancel button counts as continue. The listener must be set
        // before the first click.
        if (v.getId() == R.id.btn_cancel) {
            clickInterface.cancel();
        } else {
            clickInterface.onContinue();
        }
    }
}
