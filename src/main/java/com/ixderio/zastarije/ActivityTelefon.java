/*
 * Opens the dialer prefilled with the number stored under broj_osoba in ZaStarijePrefs, the same
 * number AlarmHelper.sendSms texts, or shows a short message when none is stored. It has no layout
 * and finishes in both cases.
 */
package com.ixderio.zastarije;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityTelefon extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Čita spremljeni broj odgovorne osobe
        SharedPreferences prefs = getSharedPreferences("ZaStarijePrefs", MODE_PRIVATE);
        String broj = prefs.getString("broj_osoba", "");

        if (!broj.isEmpty()) {
            // Otvara telefonski dialer sa brojem
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + broj));
            startActivity(intent);
            finish(); // Odmah zatvaramo ovu aktivnost
        } else {
            Toast.makeText(this, "Nema spremljen broj odgovorne osobe", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
