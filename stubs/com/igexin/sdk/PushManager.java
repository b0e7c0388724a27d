// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk): a client id made once per
// install and the push on/off state, both kept in SharedPreferences. It delivers no messages.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String PREFERENCES_NAME = "getui_push";
    private static final String KEY_CLIENT_ID = "clientid";
    private static final String KEY_PUSH_ON = "pushOn";

    private static PushManager instance;

    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Registers the app's push service and turns push on. */
    public void initialize(Context context, Class<?> serviceClass) {
        pushServiceClass = serviceClass;
        getClientid(context);
        turnOnPush(context);
    }

    /** Registers the app's service that receives the push callbacks. */
    public void registerPushIntentService(Context context, Class<?> serviceClass) {
        intentServiceClass = serviceClass;
    }

    public boolean isPushTurnedOn(Context context) {
        return preferences(context).getBoolean(KEY_PUSH_ON, false);
    }

    public void turnOnPush(Context context) {
        preferences(context).edit().putBoolean(KEY_PUSH_ON, true).apply();
    }

    /** This install's client id: 32 hexadecimal digits, made on first use and kept. */
    public synchronized String getClientid(Context context) {
        SharedPreferences preferences = preferences(context);
        String clientId = preferences.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        return clientId;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
