/*
 * Holds the file-to-sign screen's views as final references; the constructor stores each argument
 * as given, with no null checks.
 */
package app.core;

import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of layout fragment_auth_file: a file to sign, its type, arrival time and title. */
public final class AuthFileBinding {
    public final ConstraintLayout rootView;
    public final Button openFileButton;
    public final TextView fileTypeText;
    public final TextView dateText;
    public final TextView titleText;

    /**
     * Parameter names follow the layout's view ids and differ from two fields: buttonOpenFile
     * lands in openFileButton and textViewReceived in dateText.
     */
    public AuthFileBinding(ConstraintLayout rootView, Button buttonOpenFile, TextView textViewFileType,
                           TextView textViewReceived, TextView textViewTitle) {
        this.rootView = rootView;
        this.openFileButton = buttonOpenFile;
        this.fileTypeText = textViewFileType;
        this.dateText = textViewReceived;
        this.titleText = textViewTitle;
    }
}
