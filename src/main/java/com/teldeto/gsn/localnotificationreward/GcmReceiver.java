/*
 * Passes push broadcasts to Tapjoy's GCM receiver after making sure the intent carries a "payload"
 * extra.
 */
package com.teldeto.gsn.localnotificationreward;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tapjoy.GCMReceiver;

public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // An absent payload becomes an empty string, so the receiver downstream sees a non-null
        // extra.
        if (intent.getStringExtra("payload") == null) {
            intent.putExtra("payload", "");
        }

        //Tapjoy
        new GCMReceiver().onReceive(context, intent);
    }
}
