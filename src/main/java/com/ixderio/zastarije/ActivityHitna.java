/*
 * Opens the phone dialer prefilled with the emergency number that ActivityBrojevi stores under
 * broj_hitna. The number is read fresh from preferences on each press.
 */
package com.ixderio.zastarije;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityHitna extends AppCompatActivity {

    private static final String PREFS_NAME = "ZaStarijePrefs";
    private static final String KEY_EMERGENCY_NUMBER = "broj_hitna";

    private Button btnPozoviHitnu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hitna);

        btnPozoviHitnu = findViewById(R.id.btnPozoviHitnu);
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        btnPozoviHitnu.setOnClickListener(v -> {
            // "112" doubles as the unset marker: a missing key, an empty value or a stored "112"
            // all show the no_emergency_number toast instead of dialling.
            String broj = prefs.getString(KEY_EMERGENCY_NUMBER, "112");

            if (broj == null || broj.isEmpty() || broj.equals("112")) {
                Toast.makeText(this, getString(R.string.no_emergency_number), Toast.LENGTH_SHORT).show();
            } else {
                // ACTION_DIAL only fills in the dialer and the user still places the call, so no
                // call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + broj));
                startActivity(intent);
            }
        });
    }
}
