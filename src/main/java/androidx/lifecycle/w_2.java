package androidx.lifecycle;

import androidx.arch.core.util.Function;

/**
 * The app's own observer that a mapped LiveData hangs on its source: each value of the source is
 * passed through the function and the result is set on the mediator.
 */
public final class w_2 implements Observer<Object> {
    public final Function<Object, Object> function;
    public final MediatorLiveData<Object> result;

    public w_2(Function<Object, Object> function, MediatorLiveData result) {
        this.function = function;
        this.result = result;
    }

    @Override
    public void onChanged(Object value) {
        result.setValue(function.apply(value));
    }
}
