/*
 * Receives the dose alarm broadcast and starts AlarmRingtoneService with every extra of the alarm
 * intent copied over, so the service gets the same id, name and dose.
 */
package com.ixderio.zastarije;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Alarm primljen! Pokrećem servis...");

        if (intent == null) return;

        Intent serviceIntent = new Intent(context, AlarmRingtoneService.class);

        // Prosljeđujemo sve iste podatke u servis
        serviceIntent.putExtras(intent);

        // Pokretanje servisa (prilagođeno novim Androidima)
        try {
            // From API 26 the service is started as a foreground service, which must then call
            // startForeground shortly afterwards. Start failures are only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            Log.e(TAG, "Greška pri startanju servisa: " + e.getMessage());
        }
    }
}
