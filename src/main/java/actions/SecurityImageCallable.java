package actions;

import com.talronor.security.tpromobile.pin.ui.InputPinViewModel;

import java.security.MessageDigest;

/**
 * Picks the security image for the PIN held by the view model: the row of
 * SecurityImageFragment.SECURITY_IMAGES (IMAGE_COUNT rows) that a SHA-256 digest of the PIN selects, so the same PIN
 * always shows the same image and a mistyped one most likely another.
 */
public final class SecurityImageCallable implements java.util.concurrent.Callable<Integer> {
    // The number of rows of SecurityImageFragment.SECURITY_IMAGES.
    public static final int IMAGE_COUNT = 10;

    public final int kind;
    public final InputPinViewModel viewModel;

    public SecurityImageCallable(int kind, InputPinViewModel viewModel) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Integer call() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(viewModel.secureData.getData());
        int value = ((digest[0] & 0xFF) << 24) | ((digest[1] & 0xFF) << 16) | ((digest[2] & 0xFF) << 8) | (digest[3] & 0xFF);
        return Integer.remainderUnsigned(value, IMAGE_COUNT);
    }
}
