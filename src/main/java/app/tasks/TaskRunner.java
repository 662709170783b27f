/*
 * A Runnable that carries a kind code, a target and an argument, and in run casts the two objects
 * to the types that kind needs and performs one action. The branches update a stored app record,
 * report a cancelled operation to an error callback, finish a scheduled job, hand a provider to a
 * late-bound holder once, and deliver an event to the handler held as a map entry's key. All
 * fields are final and set by the constructor, so every run repeats the same action; a target or
 * argument that does not match the kind throws ClassCastException.
 */
package app.tasks;

import actions.ErrorAction;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.talronor.security.tpromobile.db.AppDataOTP;
import com.talronor.security.tpromobile.db.ApplicationDao;
import com.talronor.security.tpromobile.db.TProMobileDatabase;
import com.talronor.security.tpromobile.operations.ErrorOperationCancelled;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;
import com.talronor.security.tpromobile.u2f.U2FOperation;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import components.LateProvider;

import inject.Deferred;
import inject.Provider;

import java.util.Map;

import listeners.Event;
import listeners.EventHandler;

public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunner(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                U2FOperation operation = (U2FOperation) this.target;
                AppDataOTP appDataOTP = (AppDataOTP) this.argument;
                // Reuses the database instance already created when present, and only otherwise
                // calls getInstance with the operation's context.
                TProMobileDatabase companion = TProMobileDatabase.instance;
                if (companion == null) {
                    companion = TProMobileDatabase.getInstance(operation.context);
                }

                ApplicationDao applicationDao = companion.applicationDao();
                // The row is updated for every action except REMOVE.
                if (operation.action != U2FAppActivity.Action.REMOVE) {
                    applicationDao.updateAppData(appDataOTP);
                }
                break;

            case 2:
                ApiTokenManager apiTokenManager = (ApiTokenManager) this.target;
                ErrorAction errorAction = (ErrorAction) this.argument;
                errorAction.onError(apiTokenManager, new ErrorOperationCancelled());
                break;
            case 3:
                JobService jobService = (JobInfoSchedulerService) this.target;
                JobParameters jobParameters = (JobParameters) this.argument;
                int ignored = JobInfoSchedulerService.a;
                // Reports the job as finished with false, meaning the scheduler should not
                // reschedule it.
                jobService.jobFinished(jobParameters, false);
                break;

            case 4:
                LateProvider lateProvider = (LateProvider) this.target;
                Provider provider = (Provider) this.argument;
                Object current = lateProvider.delegate;
                Object empty = LateProvider.EMPTY;
                // A provider can be set only while the holder still holds the EMPTY marker, so a
                // second call throws.
                if (current != empty) {
                    throw new IllegalStateException("provide() can be called only once.");
                }

                Deferred.Handler handler;
                // The handler is taken and cleared and the delegate set under the holder's lock,
                // then the handler is notified outside it, so its callback does not run while the
                // lock is held.
                synchronized (lateProvider) {
                    handler = lateProvider.handler;
                    lateProvider.handler = null;
                    lateProvider.delegate = provider;
                }
                handler.onAvailable(provider);
                break;

            default:
                Map.Entry entry = (Map.Entry) this.target;
                Event event = (Event) this.argument;
                ((EventHandler) entry.getKey()).handle(event);
                break;
        }
    }
}
