// Stand-in for Tapjoy's ad SDK (no registry here serves it): logs the push it is handed.
package com.tapjoy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GCMReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Tapjoy", "push payload: " + intent.getStringExtra("payload"));
    }
}
