/*
 * Opens a TransferPreviewSheet for the row position captured at bind time. It does so only while
 * the adapter's weakly held activity is still alive; otherwise a click does nothing.
 */
package app.transfer.ui;

import android.view.View;

import app.signing.TransferPreviewSheet;

public final class SummaryClickListener implements View.OnClickListener {
    public final int position;
    public final TransferSummaryAdapter adapter;

    public SummaryClickListener(TransferSummaryAdapter source, int i) {
        this.adapter = source;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        if(adapter.fragmentRef.get() != null) {
            TransferPreviewSheet dialog = new TransferPreviewSheet();
            dialog.show(adapter.fragmentRef.get().getSupportFragmentManager(), dialog.getTag());
            dialog.transferIndex = position;
        }
    }
}
