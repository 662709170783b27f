/*
 * Broadcast receiver that behaves like RecreateReceiver: any broadcast it gets recreates the given
 * MainActivity, and the intent contents are ignored.
 */
package com.talronor.security.tpromobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class RecreateReceiverAlt extends BroadcastReceiver
{
    public final MainActivity activity;

    public RecreateReceiverAlt(MainActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        activity.recreate();
    }
}
