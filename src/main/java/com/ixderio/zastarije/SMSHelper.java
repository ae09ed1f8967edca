/*
 * Sends an SMS to the number stored under broj_osoba in ZaStarijePrefs, saying that the named
 * therapy at the given time was not confirmed, then shows a toast with the outcome. With no stored
 * number it does nothing.
 */
package com.ixderio.zastarije;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.widget.Toast;

public class SMSHelper {
    public static void posaljiSMS(Context ctx, String imeTerapije, String vrijeme) {
        SharedPreferences prefs = ctx.getSharedPreferences("ZaStarijePrefs", Context.MODE_PRIVATE);
        String broj = prefs.getString("broj_osoba", "");

        if (!broj.isEmpty()) {
            try {
                SmsManager smsManager = SmsManager.getDefault();
                String poruka = "Obavijest: terapija \"" + imeTerapije + "\" (" + vrijeme + ") nije potvrđena!";
                // divideMessage splits long text into SMS-sized parts. No sent or delivery intents
                // are given, so the success toast only reflects the hand-off.
                smsManager.sendMultipartTextMessage(broj, null, smsManager.divideMessage(poruka), null, null);
                Toast.makeText(ctx, "Poruka poslana odgovornoj osobi", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ctx, "Greška pri slanju poruke", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
