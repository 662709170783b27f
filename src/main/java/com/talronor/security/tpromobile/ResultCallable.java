/*
 * Callable whose result depends on the caseIndex given at construction: 0 runs a new
 * TamperDetector's detect and returns its result, and any other index returns RxJava's empty
 * Completable, which completes at once.
 */
package com.talronor.security.tpromobile;

import java.util.concurrent.Callable;

import com.talronor.security.tamperdetector.TamperDetector;

public final class ResultCallable implements Callable<Object>
{
    public final int caseIndex;

    public ResultCallable(int caseIndex)
    {
        super();
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object call()
    {
        switch (caseIndex)
        {
            case 0:
            {
                return new TamperDetector().detect();
            }
            default:
            {
                return io.reactivex.internal.operators.completable.CompletableEmpty.INSTANCE;
            }
        }
    }
}
