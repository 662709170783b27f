/*
 * Runs when the server's minimum-version info arrives and decides how sign-request loading
 * continues. It first switches the view model into legacy mode. It then completes the view model's
 * completion if either minimum version from the server is newer than this build's reference, and
 * otherwise starts a TokenRequest for the stored token.
 */
package app.authorization;

import app.pairing.SignCallbacks;
import app.token.TokenRequest;

import com.talronor.security.tpromobile.model.webdatatransfer.VersionsInfoResponseData;
import com.talronor.security.tpromobile.token.WebTokenData;

import org.apache.maven.artifact.versioning.ComparableVersion;

public final class VersionCheckCallback implements SignCallbacks.VersionsCallback {
    public final SignRequestViewModel viewModel;
    public final com.talronor.security.tpromobile.token.WebTokenData token;

    @Override
    public final void onSuccess(SignCallbacks callbacks, VersionsInfoResponseData data) {
        boolean proceed;
        VersionsInfoResponseData responseData = (VersionsInfoResponseData) data;
        SignRequestViewModel viewModel = this.viewModel;
        WebTokenData webTokenData = this.token;
        // Set before the comparison, so legacy mode applies on both branches.
        viewModel.legacyMode = true;
        boolean compareResult = false;
        // Without app version info this check is skipped and the SDK version alone decides.
        if (responseData.getAppVersions() != null) {
            // ComparableVersion compares segment by segment as numbers, so "3.10" counts as newer
            // than "3.9".
            ComparableVersion serverVersion = new ComparableVersion(responseData.getAppVersions().getMinAndroid());
            ComparableVersion referenceVersion = new ComparableVersion("3.17.2-talronor");

            compareResult = referenceVersion.compareTo(serverVersion) < 0;
        }
        if (compareResult) {
            proceed = true;
        } else {
            ComparableVersion serverVersion2 = new ComparableVersion(responseData.getSdkVersions().getMinAndroid());

            ComparableVersion referenceVersion2 = new ComparableVersion("3.8.5");
            // Only a strictly newer minimum proceeds. For example, "3.9.0" against "3.8.5"
            // proceeds, while "3.8.5" against itself falls through to the token request.
            boolean newerResult = referenceVersion2.compareTo(serverVersion2) < 0;
            if (newerResult) {
                proceed = true;
            } else {
                proceed = false;
            }
        }
        if (proceed) {
            viewModel.completion.onComplete();
        } else {
            TokenDispatcher dispatcher = new TokenDispatcher(viewModel, 1);
            TokenRequest o3 = new TokenRequest(webTokenData);
            TokenReceiver token2 = new TokenReceiver(viewModel, 1);
            TokenAcceptor acceptor = new TokenAcceptor(viewModel, 1);
            // The dispatcher, receiver and acceptor are all built with kind 1 around the same view
            // model.
            o3.execute(dispatcher, token2, acceptor);
        }
    }

    public VersionCheckCallback(SignRequestViewModel viewModel, WebTokenData token) {
        this.viewModel = viewModel;
        this.token = token;
    }
}
