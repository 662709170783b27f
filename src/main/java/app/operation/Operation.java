package app.operation;

import com.talronor.security.tpromobile.operations.ErrorResult;

/**
 * An operation that takes an input of type I and produces a result of type O.
 */
public abstract class Operation<I, O> {

    /**
     * The data an operation works on, in three steps: prepare it, then either end it (giving the
     * result, of type T) or cancel it.
     */
    public interface Data<T> {
        void prepare() throws ErrorResult;

        void cancel();

        Object end() throws ErrorResult;
    }
}
