/*
 * Runs one of three deferred jobs on the object it holds, picked by kind: it computes a value from
 * the digits in a PIN view model's secure data, builds through a key generation builder, or builds
 * registration data from an API token manager. Each call works from the target's current state
 * when it runs.
 */
package inputpin;

import com.talronor.security.tpromobile.operations.ErrorKeyPairGenerationFailed;
import com.talronor.security.tpromobile.pin.ui.InputPinViewModel;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

import app.keygen.KeyGenerationBuilder;

import checksum.ChecksumTable;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Callable;

public final class DeferredTask implements Callable {

    public final Object target;
    public final int kind;

    public DeferredTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object call() throws ErrorKeyPairGenerationFailed, NoSuchAlgorithmException {
        // The target is cast to the type that kind expects, so a mismatched pair fails with
        // ClassCastException; any kind other than 0 or 1 falls to the registration-data branch.
        switch (kind) {
            case 0:
                InputPinViewModel model = (InputPinViewModel) target;
                String source = new String(model.secureData.getData(), StandardCharsets.UTF_8);
                // Walks the entered digits through the check-digit transition table
                int node = 0;
                for (int i = 0; i < source.length(); i++) {
                    // Subtracting 48, the code of '0', maps '7' to 7; any other character falls
                    // outside 0 to 9 and aborts with the checked exception. For input "42" the
                    // result is table[table[0][4]][2], and empty data returns 0.
                    int digit = source.charAt(i) - 48;
                    if (digit < 0 || digit > 9) {
                        throw new NoSuchAlgorithmException();
                    }
                    int letter = digit;
                    node = ChecksumTable.table[node][letter];
                }
                return node;
            case 1:
                return ((KeyGenerationBuilder)target).build();
            default:
                return ApiTokenManager.buildRegistrationData((ApiTokenManager) target);
        }
    }
}
