/*
 * Looks up device identifiers and keeps them in public static fields for Unity-side code to read
 * later: the Android ID, the advertising ID and its limit-ad-tracking flag. fetchDeviceID fills
 * androidId at once on the calling thread. fetchAAID asks Google Play services on a background
 * task and reports only success or failure to a Unity object. GetAdvertisingId reads secure
 * settings first, falls back to Play services, and returns the ID. Both advertising lookups write
 * the same fields, so the last one to finish sets their values.
 */
package com.teldeto.gsn.deviceinfo;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class DeviceInfoManager{

    /**
     * Stays "" until a lookup succeeds, and a failed lookup leaves the previous value in place.
     */
    public static String advertisingId = "";
    public static boolean limitAdTracking = false;

    public static String androidId = "";

    public static void fetchDeviceID(final Activity activity){
        androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void fetchAAID(final Activity activity, final String callbackObject, final String callbackMethod) {
        AsyncTask<Void, Void, Boolean> adTask = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                // Becomes false only when the Play services call throws, and in that case info
                // stays null.
                Boolean res = true;
                AdvertisingIdClient.Info info = null;
                try {
                    info = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
                } catch (IOException | IllegalStateException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    // Error connecting to Google Play services
                    res = false;
                }
                if (info != null) {
                    advertisingId = info.getId();
                    limitAdTracking = info.isLimitAdTrackingEnabled();
                }


                return res;
            }

            @Override
            protected void onPostExecute(Boolean res) {
                // Runs on the UI thread after doInBackground and sends "true" or "false", never
                // the ID itself, so the receiver must read advertisingId afterwards.
                UnityPlayer.UnitySendMessage(callbackObject,callbackMethod,res.toString());
            }

        };
        // Returns at once, so the fields are not yet set when fetchAAID returns.
        adTask.execute();
    }

    public static String GetAdvertisingId(final Activity activity)
    {
        try {
            ContentResolver cr = activity.getContentResolver();
            // A missing "limit_ad_tracking" entry throws here before advertising_id is read, so
            // the fallback handles both values.
            limitAdTracking = Settings.Secure.getInt(cr, "limit_ad_tracking") != 0;
            advertisingId = Settings.Secure.getString(cr, "advertising_id");

            Log.d("Unity", "AdvertisingId!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!1: "+advertisingId);
        } catch (Settings.SettingNotFoundException e) {
            // Fall back to Google Play services when the settings are missing
            try {
                // Blocks the calling thread, and every caught exception leaves the fields as they
                // were.
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
                advertisingId = info.getId();
                limitAdTracking = info.isLimitAdTrackingEnabled();
                Log.d("Unity", "AdvertisingId!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!2: " + advertisingId);
            } catch (IOException | IllegalStateException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e1) {
                Log.d("Unity", "Error: " + e1.getMessage());
            }
        }

        // Returns the field, so after a failed lookup this is whatever value was stored earlier.
        return advertisingId;
    }
}
