/*
 * Sends ErrorResult values to the crash reporter, recording the wrapper and, when there is one,
 * the throwable it wraps. reportIfUnknown limits this to ErrorUnknownError, and the nested handler
 * uses it for uncaught exceptions before ending the process.
 */
package app.fingerprint;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;

import app.crash.CrashReporter;

public final class ErrorReporter {
    public static final class UncaughtErrorHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public final void uncaughtException(Thread thread, Throwable throwable) {
            ErrorReporter.reportIfUnknown(ErrorMessages.toErrorResult(throwable));
            // Exits with status 2 after reporting, so an uncaught exception on any thread ends the
            // whole process.
            System.exit(2);
        }
    }

    public static void reportError(ErrorResult errorResult) {
        CrashReporter.getInstance().recordError(errorResult);
        if (errorResult.getOriginalThrowable() != null) {
            CrashReporter.getInstance().recordError(errorResult.getOriginalThrowable());
        }
    }

    public static void reportIfUnknown(ErrorResult errorResult) {
        if (errorResult instanceof ErrorUnknownError) {
            reportError(errorResult);
        }
    }

    public static ErrorUnknownError wrapAndReport(Exception exception) {
        ErrorUnknownError errorUnknownError = new ErrorUnknownError(exception);
        reportError(errorUnknownError);
        return errorUnknownError;
    }
}
