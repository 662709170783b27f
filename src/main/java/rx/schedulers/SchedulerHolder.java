/*
 * Creates the standard RxJava schedulers eagerly when this class is initialized and keeps the
 * computation and IO ones in static fields. Each scheduler lives in its own holder class, so
 * reading INSTANCE builds it once on first access. Every result is checked for null, and any
 * failure is converted by ExceptionHelper.wrapOrThrow, which makes initialization of
 * SchedulerHolder fail.
 */
package rx.schedulers;

import io.reactivex.rxjava3.internal.schedulers.ComputationScheduler;
import io.reactivex.rxjava3.internal.schedulers.SingleScheduler;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import java.util.Objects;

import io.reactivex.rxjava3.internal.schedulers.IoScheduler;
import io.reactivex.rxjava3.internal.schedulers.NewThreadScheduler;
import io.reactivex.rxjava3.internal.schedulers.TrampolineScheduler;

public final class SchedulerHolder {
    public static final ComputationScheduler COMPUTATION;
    public static final IoScheduler IO;

    static {
        try {
            // The single and new-thread schedulers are only initialized and null-checked here, not
            // stored.
            Objects.requireNonNull(SingleHolder.INSTANCE, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        ComputationScheduler computation;
        try {
            computation = ComputationHolder.INSTANCE;
            Objects.requireNonNull(computation, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        COMPUTATION = computation;
        IoScheduler io;
        try {
            io = IoHolder.INSTANCE;
            Objects.requireNonNull(io, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        IO = io;
        // Reading the field forces class initialization.
        TrampolineScheduler state = TrampolineScheduler.instance();
        try {
            Objects.requireNonNull(NewThreadHolder.INSTANCE, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
    }

    /**
     * Holder classes rely on JVM class initialization, which runs once even under concurrent
     * access, to create each scheduler lazily.
     */
    public static final class ComputationHolder {

		public static final ComputationScheduler INSTANCE = new ComputationScheduler(); 
    	
    }
    public static final class SingleHolder {
		public static final SingleScheduler INSTANCE = new SingleScheduler(); 
	}
    public static final class IoHolder {
		public static final IoScheduler INSTANCE = new IoScheduler(); 
	}

    public static final class NewThreadHolder {
		public static final NewThreadScheduler INSTANCE = new NewThreadScheduler(); 
	}
}
