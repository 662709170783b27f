package androidx.emoji2.text;

import android.app.Activity;

import app.signing.SignViewModel;

/**
 * The app's deferred action; {@code kind} picks what it does with {@code target}: 3 reports the
 * shown sign request as fraud (run once the user confirmed), 5 closes an activity whose result is
 * set (posted after the result has been on screen).
 */
public final class l_2 implements Runnable {
    public final int kind;
    public final Object target;

    public l_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ((SignViewModel) target).reportFraud();
                break;
            default:
                ((Activity) target).finish();
                break;
        }
    }
}
