/*
 * Checks a pairing URI and extracts its DTO. The scheme, authority and path must each equal an
 * exact expected string. The data query parameter is then parsed into a TProMobileDTO, which must
 * carry a context, data, a signature and an ephemeral public key.
 */
package app.pairing2;

import android.net.Uri;

import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobilesdk.base.ErrorInvalidDataFormat;

public final class PairingUriParser {

    public static TProMobileDTO parsePairingUri(String uri) throws ErrorResult {
        final Uri pairingUri = Uri.parse(uri);

        // The comparison is exact and case-sensitive, so a URI with no scheme fails here and the
        // error message ends with null.
        checkPart(pairingUri.getScheme(), "comarchtpro", "Invalid scheme: ");
        checkPart(pairingUri.getAuthority(), "register", "Invalid authority: ");
        checkPart(pairingUri.getPath(), "/pairingdataresponse", "Invalid path: ");

        final String data = pairingUri.getQueryParameter("data");
        final TProMobileDTO dto = TProMobileDTO.parse(data);

        // The fields are checked in this order, so only the first missing one is reported.
        if (dto.getContext() == null) {
            throw new ErrorInvalidDataFormat("Missing context");
        } else if (dto.getData() == null) {
            throw new ErrorInvalidDataFormat("Missing data");
        } else if (dto.getSignature() == null) {
            throw new ErrorInvalidDataFormat("Missing signature");
        } else if (dto.getEphemeralPublicKey() == null) {
            throw new ErrorInvalidDataFormat("Missing ephemeral public key");
        }

        return dto;
    }

    public static void checkPart(String value, String part, String message) throws ErrorInvalidDataFormat {
        // Calling equals on the expected part means a null value fails the check instead of
        // throwing NullPointerException.
        if (!part.equals(value)) {
            throw new ErrorInvalidDataFormat(message + value);
        }
    }
}
