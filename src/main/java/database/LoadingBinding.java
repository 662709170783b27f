package database;

import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

/** Binding of the loading_data block: its layout and the progress bar shown while loading. */
public final class LoadingBinding {
    public final ConstraintLayout root;
    public final ProgressBar progressBar;

    public LoadingBinding(ConstraintLayout root, ProgressBar progressBar) {
        this.root = root;
        this.progressBar = progressBar;
    }
}
