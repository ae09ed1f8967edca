/*
 * On a button press this checks location permission, takes the last known position from GPS or
 * else the network provider, and texts a map link with those coordinates to the number
 * ActivityBrojevi stores under broj_osoba. Control runs from the click listener through
 * proveriDozvole and preuzmiIPosaljiLokaciju to posaljiSmsPorodici, and tvLokacija shows each
 * stage. When permission is missing, the request is shown and that press ends without sending; a
 * later press after the grant does the work.
 */
package com.ixderio.zastarije;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class ActivityLokacija extends AppCompatActivity {

    private Button btnPosalji;
    private TextView tvLokacija;
    private static final int REQ_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lokacija);

        tvLokacija = findViewById(R.id.tvLokacija);
        btnPosalji = findViewById(R.id.btnPosaljiLokaciju);

        // Without this button no listener is attached, and the screen only displays tvLokacija.
        if (btnPosalji != null) {
            btnPosalji.setOnClickListener(v -> {
                if (proveriDozvole()) {
                    preuzmiIPosaljiLokaciju();
                }
            });
        }
    }

    private boolean proveriDozvole() {
        // Only fine location is checked, although both fine and coarse are requested. The method
        // returns false whenever it shows the request.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQ_CODE);
            return false;
        }
        return true;
    }

    private void preuzmiIPosaljiLokaciju() {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            Location loc = null;

            // Pokušaj GPS
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // getLastKnownLocation returns a cached fix that may be old or null, and no fresh
                // fix is requested here.
                loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            // Ako GPS ne radi, pokušaj Mrežu (WiFi/Cell)
            if (loc == null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if (loc != null) {
                // Kreiraj link koji radi u poruci
                String mapa = "https://www.google.com/maps?q=" + loc.getLatitude() + "," + loc.getLongitude();
                String poruka = "POMOĆ! Moja lokacija: " + mapa;

                if (tvLokacija != null) tvLokacija.setText("Šaljem lokaciju...");
                posaljiSmsPorodici(poruka);
            } else {
                if (tvLokacija != null) tvLokacija.setText("Uključite lokaciju (GPS)!");
                Toast.makeText(this, "Lokacija nedostupna", Toast.LENGTH_SHORT).show();
            }
        } catch (SecurityException e) {
            Log.e("LOK", "Greška: " + e.getMessage());
        }
    }

    // Šalje SMS direktno na sačuvani broj osobe
    private void posaljiSmsPorodici(String poruka) {
        SharedPreferences prefs = getSharedPreferences("ZaStarijePrefs", MODE_PRIVATE);
        // The empty default sends a missing key to the "Nema broja" toast instead of an attempt to
        // send.
        String broj = prefs.getString("broj_osoba", "");

        if (!broj.isEmpty()) {
            try {
                SmsManager sm = SmsManager.getDefault();
                // Direktno šalje u pozadini bez otvaranja aplikacije za poruke
                sm.sendMultipartTextMessage(broj, null, sm.divideMessage(poruka), null, null);

                if (tvLokacija != null) tvLokacija.setText("Lokacija poslana!");
                // Shown once sendMultipartTextMessage returns without an exception. With null
                // PendingIntents, delivery is not confirmed.
                Toast.makeText(this, "SMS poslan na: " + broj, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(this, "Greška pri slanju SMS-a!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Nema broja u postavkama!", Toast.LENGTH_LONG).show();
        }
    }
}
