/*
 * Shows a message built from the therapy name and dose passed in the launching intent. On a button
 * press it texts that same message to the contact number that ActivityBrojevi saves under
 * broj_osoba. The message is composed once in onCreate and captured by the click listener.
 */
package com.ixderio.zastarije;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityFallback extends AppCompatActivity {

    private static final String PREFS_NAME = "ZaStarijePrefs";
    private static final String KEY_CONTACT_PERSON_NUMBER = "broj_osoba";

    private TextView tvPorukaFallback;
    private Button btnPosaljiSMS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fallback);

        tvPorukaFallback = findViewById(R.id.tvPorukaFallback);
        btnPosaljiSMS = findViewById(R.id.btnPosaljiSMS);

        String imeTerapije = getIntent().getStringExtra("imeTerapije");
        String dozaTerapije = getIntent().getStringExtra("dozaTerapije");
        // For example, imeTerapije "Lijek A" and dozaTerapije "1 tableta" give the
        // fallback_message text followed by " Lijek A (1 tableta)".
        String porukaZaPorodicu = getString(R.string.fallback_message) + " " + imeTerapije + " (" + dozaTerapije + ")";

        tvPorukaFallback.setText(porukaZaPorodicu);

        btnPosaljiSMS.setOnClickListener(v -> {
            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            // The resource default also serves as a marker for an unset number: a missing key and
            // a stored value equal to it are both rejected below.
            String brojKontaktaOsobe = prefs.getString(KEY_CONTACT_PERSON_NUMBER, getString(R.string.default_contact_number));

            if (!brojKontaktaOsobe.isEmpty() && !brojKontaktaOsobe.equals(getString(R.string.default_contact_number))) {
                try {
                    SmsManager smsManager = SmsManager.getDefault();
                    // divideMessage splits text longer than one SMS into parts sent as one
                    // multipart message. With null PendingIntents the success toast means only
                    // that the call returned, not that the message was delivered.
                    smsManager.sendMultipartTextMessage(brojKontaktaOsobe, null, smsManager.divideMessage(porukaZaPorodicu), null, null);
                    Toast.makeText(this, getString(R.string.message_sent), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.message_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Kontakt broj nije definisan.", Toast.LENGTH_LONG).show();
            }
        });
    }
}
