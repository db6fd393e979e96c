package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for JPush's message receiver. The push service is not rebuilt: no message arrives.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    /**
     * Empty here; the real receiver passes each intent on to its callback methods.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
