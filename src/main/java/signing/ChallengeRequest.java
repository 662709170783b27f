package signing;

import android.os.Parcelable;

/** The request parcel sent with a remote sign call. */
public interface ChallengeRequest extends Parcelable {
}
