package listing;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

/** Items loaded in the background for a list screen. */
public final class ItemRepository {

    /** The loaded items, and whether a load has finished. */
    public static final class ItemsViewModel extends ViewModel {
        public final MutableLiveData<Boolean> loaded = new MutableLiveData<>();
        public final MutableLiveData<List> items = new MutableLiveData<>();
    }
}
