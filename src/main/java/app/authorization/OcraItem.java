/*
 * Describes the OCRA row of the authentication list. The name and description come from string
 * resources through the view model's application, the icon is the sign drawable, and a tap
 * requests the OCRA action.
 */
package app.authorization;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;

public final class OcraItem implements AuthenticationAdapter.AuthenticationItem {

    public final AuthenticationsViewModel viewModel;

    public OcraItem(AuthenticationsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final String getName() {
        // The string is looked up from the application's resources on every call, not cached in
        // the item.
        return viewModel.getApplication().getResources().getString(R.string.name_ocra);
    }

    @Override
    public final String getDescription() {
        return viewModel.getApplication().getResources().getString(R.string.desc_ocra);
    }

    @Override
    public final int getIconRes() {
        return R.drawable.ic_authentication_sign;
    }

    @Override
    public final U2FAppActivity.Action getAction() {
        return U2FAppActivity.Action.OCRA;
    }
}
