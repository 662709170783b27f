package com.talronor.security.tpromobile.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talronor.security.tpromobile.R;

/** Base of the app's screens that show a token: its serial numbers and copying them. */
public class BaseActivity extends AppCompatActivity {
    public String serialNumber;
    public String parentSerialNumber;
    public final ClipboardCallback clipboardCallback = new ClipboardCallback(this);

    /** A screen part whose text the voice assistant reads aloud. */
    public interface TextProvider {
        String getVoiceMessage();
    }

    /** Copies a text to the clipboard and says so. */
    public static final class ClipboardCallback {
        private final Context context;

        ClipboardCallback(Context context) {
            this.context = context;
        }

        public void copy(String text) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
            Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        }
    }
}
