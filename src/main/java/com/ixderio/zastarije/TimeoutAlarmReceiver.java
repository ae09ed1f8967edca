/*
 * Handles the broadcast for a therapy alarm that went unconfirmed. It reads the alarm id, therapy
 * name and dose from the intent extras and sends a warning SMS through AlarmHelper. It then stops
 * AlarmRingtoneService, cancels the related notifications and broadcasts a request to close the
 * confirmation screen.
 */
package com.ixderio.zastarije;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

// Receiver koji se pozove ako korisnik ne potvrdi terapiju na vrijeme
public class TimeoutAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "TimeoutAlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        Log.d(TAG, "Timeout alarm aktiviran. Terapija nije potvrđena na vrijeme.");

        // The default -1 means the extra is absent, so an extra that really holds -1 is handled
        // the same way.
        int alarmId = intent.getIntExtra("ALARM_ID", -1);
        // Name and dose may be null if their extras are missing; they are passed to the SMS as
        // they are.
        String imeTerapije = intent.getStringExtra("IME");
        String doza = intent.getStringExtra("DOZA");

        if (alarmId != -1) {
            AlarmHelper.sendSms(context, imeTerapije, doza, false);
            context.stopService(new Intent(context, AlarmRingtoneService.class));

            // Čišćenje obavijesti
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                // Cancels the notification with fixed id 101 as well as the one posted under this
                // alarm's id.
                nm.cancel(101);
                nm.cancel(alarmId);
            }

            // Zatvaranje ekrana ako je otvoren
            context.sendBroadcast(new Intent("ZATVORI_EKRAN_POTVRDE"));

            Log.i(TAG, "SMS upozorenja poslan za lijek: " + imeTerapije);
        } else {
            Log.e(TAG, "Greška: Timeout primljen bez validnog ID-a.");
        }
    }
}
