/*
 * Decides after a versions lookup whether registration enters update mode. The server's minimum
 * Android app and SDK versions are compared with fixed local versions through Maven's
 * ComparableVersion; when either minimum is higher, the activity's updateMode is set and its
 * completionSubject completed.
 */
package com.talronor.security.tpromobile.base;

import com.talronor.security.tpromobile.model.webdatatransfer.VersionsInfoResponseData;

import org.apache.maven.artifact.versioning.ComparableVersion;

import app.pairing.SignCallbacks;

public final class VersionCheckCallback implements SignCallbacks.VersionsCallback {
	public final RegistrationTProActivity activity;

	public VersionCheckCallback(RegistrationTProActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(SignCallbacks obj, VersionsInfoResponseData obj2) {
		RegistrationTProActivity activity = this.activity;
		SignCallbacks signCallbacks = (SignCallbacks) obj;
		VersionsInfoResponseData versionsInfoResponseData = (VersionsInfoResponseData) obj2;
		int r1 = RegistrationTProActivity.DEFAULT_FLAG;
		activity.getClass();
		boolean vc = false;
		// The second version is only compared when the first one does not already require an update.
		if (versionsInfoResponseData.getAppVersions() != null) {
			ComparableVersion comparableVersion = new ComparableVersion(versionsInfoResponseData.getAppVersions().getMinAndroid());
			ComparableVersion comparableVersion2 = new ComparableVersion("3.17.2-vendor");
			// E.g. a server minimum of 3.18 sorts above "3.17.2-vendor" and requires an update; an
			// equal minimum does not. A null app-versions block skips straight to the SDK check.
			if (comparableVersion2.compareTo(comparableVersion) < 0) {
				vc = true;
			}
		}
		if (!vc) {
			ComparableVersion comparableVersion3 = new ComparableVersion(versionsInfoResponseData.getSdkVersions().getMinAndroid());
			ComparableVersion comparableVersion4 = new ComparableVersion("3.8.5");
			vc = comparableVersion4.compareTo(comparableVersion3) < 0;
		}
		// updateMode is overwritten each call, so it returns to false when both minimums are met;
		// only true completes the subject.
		activity.updateMode = vc;
		if (activity.updateMode) {
			activity.completionSubject.onComplete();
		}
	}
}
