/*
 * Shows a static loading screen by inflating its layout, with no state or logic of its own.
 */
package app.signing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talronor.security.tpromobile.R;

public class LoadingDataFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment host adds the returned view.
        return layoutInflater.inflate(R.layout.fragment_loading_data, viewGroup, false);
    }
}
