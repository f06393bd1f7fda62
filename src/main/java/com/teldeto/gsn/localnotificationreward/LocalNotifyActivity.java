/*
 * Acts as the Unity activity, reading a reward string from the launching intent on creation and on
 * each new intent, and passing view deep links to the AppRoot object. The reward sits in a static
 * field that GetReward hands out once and then clears.
 */
package com.teldeto.gsn.localnotificationreward;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

public class LocalNotifyActivity extends UnityPlayerNativeActivity {
    public static String typeNotification;
    public static String reward;

    protected static final String deeplinkMethod = "onDeeplink";
    protected static final String gameObject = "AppRoot";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reward = ReadRewardFromNotification();

        onDeeplink(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // ReadRewardFromNotification reads getIntent(), not the parameter, so without this it
        // would parse the previous intent.
        setIntent(intent);
        reward = ReadRewardFromNotification();
        onDeeplink(intent);
    }

    public static String GetReward() {
        String res = reward;
        // Consume-once: a second call returns "" until another intent sets a reward.
        reward = "";
        return res;
    }

    public String ReadRewardFromNotification() {
        // A Tapjoy payload overrides the deep link value, and a link with no "payload" query
        // parameter yields null.
        String rew = "";
        //DeepLink
        if (this.getIntent().getData() != null)
            rew = this.getIntent().getData().getQueryParameter("payload");

        //Tapjoy
        String payload = this.getIntent().getStringExtra("com.tapjoy.PUSH_PAYLOAD");
        if (payload != null)
        {
            rew = payload;
            // Unity is told right away, besides storing the payload for GetReward.
            UnityPlayer.UnitySendMessage("NotificationManager", "OnAppStartFromPushNotification", payload);
        }

        return rew;
    }

    protected void onDeeplink(Intent intent) {
        // Only VIEW intents with a data string are forwarded, and the full URI is sent.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            String deeplink = intent.getDataString();
            // Unity send message to gameobj with onDeeplink(String) method
            if (deeplink != null) {
                UnityPlayer.UnitySendMessage(gameObject, deeplinkMethod, deeplink);
            }
        }
    }

}//END class LocalNotifyActivity
