/*
 * Static helpers around AlarmManager and SMS. zakaziAlarm sets a one-shot wake-up broadcast to
 * AlarmReceiver at the next occurrence of a clock time, carrying the id, name and dose.
 * otkaziAlarm cancels it by rebuilding a PendingIntent with the same request code.
 * zakaziTimeoutAlarm and ponistiTimeoutAlarm do the same for a broadcast to TimeoutAlarmReceiver
 * five minutes ahead, under request code alarmId + 10000. sendSms texts the stored contact number
 * about a taken or unconfirmed dose.
 */
package com.ixderio.zastarije;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.Calendar;

public class AlarmHelper {

    public static void zakaziAlarm(Context context, int alarmId, String imeTerapije, String doza, int sat, int minuta) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiver.class);

        // Dodajemo sve potrebne podatke u Intent
        intent.putExtra("ALARM_ID", alarmId);
        intent.putExtra("IME", imeTerapije);
        intent.putExtra("DOZA", doza);

        // FLAG_UPDATE_CURRENT reuses the PendingIntent for the same id with the new extras, so
        // scheduling an id again replaces its earlier alarm. An explicit mutability flag is
        // required when targeting API 31+.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                alarmId, // Jedinstveni ID
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // Uses today's date at the chosen hour and minute with seconds zeroed. Milliseconds keep
        // their current value.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, sat);
        calendar.set(Calendar.MINUTE, minuta);
        calendar.set(Calendar.SECOND, 0);

        // A time equal to or before now moves to tomorrow. Example: at 14:30 a request for 08:00
        // fires tomorrow at 08:00, and one for 15:00 fires today.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        if (alarmManager != null) {
            // From API 31 exact alarms need permission. Without it a plain set is used, which the
            // system may deliver later. Alarms are one-shot, and nothing here repeats them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                }
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        }
    }

    public static void otkaziAlarm(Context context, int alarmId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiver.class);

        // PendingIntent matching ignores extras, so an intent with only the receiver class and the
        // same request code finds the alarm set by zakaziAlarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                alarmId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            // Also cancels the PendingIntent itself, so a later getBroadcast with this id creates
            // a fresh one.
            pendingIntent.cancel();
            Log.d("AlarmHelper", "Alarm ID: " + alarmId + " je uspješno poništen.");
        }
    }

    // Zakazuje timeout alarm za 5 minuta
    public static void zakaziTimeoutAlarm(Context context, int alarmId, String ime, String doza) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent timeoutIntent = new Intent(context, TimeoutAlarmReceiver.class);
        timeoutIntent.putExtra("ALARM_ID", alarmId);
        timeoutIntent.putExtra("IME", ime);
        timeoutIntent.putExtra("DOZA", doza);

        // Request code alarmId + 10000 and a different receiver class keep this separate from the
        // dose alarm. The trigger is 5 × 60 × 1000 = 300000 ms from now.
        PendingIntent pi = PendingIntent.getBroadcast(context, alarmId + 10000, timeoutIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long triggerTime = System.currentTimeMillis() + (5 * 60 * 1000);

        if (am != null) {
            // Without the exact-alarm permission on API 31+ the exact set throws, so this falls
            // back to an inexact set, as zakaziAlarm does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
                am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
            } else {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pi);
            }
        }
    }
    public static void ponistiTimeoutAlarm(Context context, int alarmId) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Built from the same class and request code as zakaziTimeoutAlarm so that cancel matches
        // it. Extras are not needed for the match.
        PendingIntent pi = PendingIntent.getBroadcast(context, alarmId + 10000, new Intent(context, TimeoutAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (am != null) am.cancel(pi);
    }

    // Logika za stvarno slanje SMS-a
    public static void sendSms(Context context, String ime, String doza, boolean popijena) {
        // Uses the same stored number as ActivityTelefon, and nothing is sent when no number is
        // stored.
        SharedPreferences prefs = context.getSharedPreferences("ZaStarijePrefs", Context.MODE_PRIVATE);
        String broj = prefs.getString("broj_osoba", "");
        if (broj.isEmpty()) return;

        // popijena chooses between the taken message, which names only the medicine, and the
        // warning, which also includes the dose.
        String poruka = popijena ? "ZaStarije: Terapija [" + ime + "] je popijena." :
                "PAŽNJA! Terapija [" + ime + ", " + doza + "] NIJE potvrđena na vrijeme!";
        try {
            // Sent in as many parts as the text needs. No sent or delivery callbacks are
            // registered, and any failure is only logged.
            SmsManager sms = SmsManager.getDefault();
            sms.sendMultipartTextMessage(broj, null, sms.divideMessage(poruka), null, null);
        } catch (Exception e) { Log.e("AlarmHelper", "Greška: " + e.getMessage()); }
    }
}
