/*
 * Maps ErrorResult values to user-facing strings through an ordered list of entries, each pairing
 * an error class with a MessageProvider, and converts any throwable into an ErrorResult.
 * getErrorMessage walks the list built in the static block, uses the first entry whose class
 * matches, and falls back to a generic unknown-error string.
 */
package app.fingerprint;

import android.content.Context;

import app.database.AppCallbacks;
import app.database.TaskCallback;
import app.tasks.CompositeHandler;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.converter.gson.ErrorBase64Decoding;
import com.talronor.security.tpromobile.operations.ErrorAuthenticationFailed;
import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.ErrorOperationCancelled;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobilesdk.base.ErrorFingerprintTooManyAttepmts;
import com.talronor.security.tpromobilesdk.base.ErrorInvalidSignature;
import com.talronor.security.tpromobilesdk.base.ErrorServerResponse;

import java.util.ArrayList;
import java.util.Iterator;

public final class ErrorMessages {
    /**
     * Filled once in the static initializer and only read afterwards; the order decides which
     * entry wins when an error matches more than one class.
     */
    public static final ArrayList handlers;

    @FunctionalInterface
    public interface MessageProvider<T extends ErrorResult> {
        String getMessage(T error, Context context);
    }

    public static final class ErrorHandlerEntry<T extends ErrorResult> {
        public final Class<T> errorClass;
        public final MessageProvider<T> messageProvider;

        public ErrorHandlerEntry(Class<T> type, MessageProvider<T> messageProvider) {
            this.errorClass = type;
            this.messageProvider = messageProvider;
        }
    }

    /**
     * isAssignableFrom matches the entry's class and all its subclasses, so an earlier entry for a
     * superclass hides any later entry for a subclass. errorResult must not be null, because
     * getClass is called on it.
     */
    public static String getErrorMessage(ErrorResult errorResult, Context context) {
        Iterator iterator = handlers.iterator();
        while (iterator.hasNext()) {
            ErrorHandlerEntry errorHandlerEntry = (ErrorHandlerEntry) iterator.next();
            if (errorHandlerEntry.errorClass.isAssignableFrom(errorResult.getClass())) {
                return errorHandlerEntry.messageProvider.getMessage(errorResult, context);
            }
        }
        // Reached when no entry matches, which includes the case of an empty list.
        return context.getString(R.string.error_unknown_error);
    }

    /**
     * An ErrorResult is returned unchanged; any other throwable, including null, is wrapped in a
     * new ErrorUnknownError.
     */
    public static ErrorResult toErrorResult(Throwable throwable) {
        if (throwable instanceof ErrorResult) {
            return (ErrorResult) throwable;
        }
        return new ErrorUnknownError(throwable);
    }

    static {
        ArrayList<ErrorHandlerEntry> arrayList = new ArrayList<>();
        // Entries are checked in the order they are added here, starting with ErrorUnknownError.
        handlers = arrayList;

        arrayList.add(new ErrorHandlerEntry(ErrorUnknownError.class,
                new CompositeHandler(10)));
        arrayList.add(new ErrorHandlerEntry(ErrorInvalidSignature.class,
                new TaskCallback(12)));
        arrayList.add(new ErrorHandlerEntry(ErrorAuthenticationFailed.class,
                new AppCallbacks(11)));
        arrayList.add(new ErrorHandlerEntry(ErrorFingerprintTooManyAttepmts.class,
                new CompositeHandler(11)));
        arrayList.add(new ErrorHandlerEntry(ErrorKeyNotFound.class,
                new TaskCallback(13)));
        arrayList.add(new ErrorHandlerEntry(ErrorOperationCancelled.class,
                new AppCallbacks(12)));
        arrayList.add(new ErrorHandlerEntry(ErrorBase64Decoding.class,
                new CompositeHandler(12)));
        arrayList.add(new ErrorHandlerEntry(ErrorServerResponse.class,
                new TaskCallback(14)));
    }
}
