/*
 * A confirmation dialog that previews and performs one of two cleanups, chosen by the id passed
 * in: the clipboard text or the junk files. The constructor reads ScanManager, and JunkManager for
 * the file count, once to fill the title and message. The preview is therefore a snapshot taken
 * when the dialog is built. A clean click dismisses the dialog, runs the matching ScanManager
 * cleanup and then calls the ProcessData listener. A cancel click only dismisses.
 */
package com.ixvidex.security.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvidex.security.mgr.ScanManager;
import com.valmera.antivirus.security.R;

import window.CommonUtils;
import window.JunkManager;

/**
 * Shows what the clipboard card (id 22) or the junk card (id 11) would clean and cleans it; then
 * it closes and tells ProcessData. Cancel only closes it.
 */
public class ScanResultDialog extends Dialog implements View.OnClickListener {
    private static final int ID_GARBAGE = 11;
    private static final int ID_CLIPBOARD = 22;

    private final int id;
    private ProcessData processData;

    public interface ProcessData {
        void dataCleaned();
    }

    public ScanResultDialog(Context context, int id) {
        super(context);
        this.id = id;
        setContentView(R.layout.dialog_scan_result);
        TextView titleView = findViewById(R.id.tv_dialog_title);
        TextView messageView = findViewById(R.id.tv_dialog_message);
        ScanManager scanManager = ScanManager.getInstance();
        if (id == ID_CLIPBOARD) {
            titleView.setText(R.string.result_dialog_clipboard_title);
            messageView.setText(scanManager.getClipboardData());
        } else if (id == ID_GARBAGE) {
            titleView.setText(R.string.result_dialog_junk_title);
            // The message string takes two arguments: the formatted garbage size from ScanManager
            // and the number of files in JunkManager's list.
            messageView.setText(context.getString(R.string.result_dialog_junk_message,
                    CommonUtils.formatSize(scanManager.getGarbageSize()), JunkManager.getInstance().getJunkFiles().size()));
        }
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.btn_dialog_clean).setOnClickListener(this);
    }

    public void setProcessData(ProcessData processData) {
        this.processData = processData;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_dialog_clean) {
            if (id == ID_CLIPBOARD) {
                ScanManager.getInstance().clearClipboard();
            } else if (id == ID_GARBAGE) {
                ScanManager.getInstance().cleanGarbage();
            }
            // This runs for any id once clean is pressed, even an id that matched neither branch,
            // so setProcessData must have been called first.
            processData.dataCleaned();
        }
    }
}
