/*
 * Form for entering a medicine with its dose, a daily start time and a frequency chosen from a
 * spinner. snimiTerapiju validates the fields and appends a JSON record with a random id to the
 * listaTerapija array in ZaStarijePrefs. It then passes the same id to zakaziAlarme, which sets
 * one AlarmHelper alarm per daily dose, announces the result and returns to PodsjetnikActivity
 * after three seconds. Spoken hints with a short vibration come through speakAndVibrate on focus,
 * on resume and on errors.
 */
package com.ixderio.zastarije;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTerapija extends AppCompatActivity {

    private static final String PREFS_NAME = "ZaStarijePrefs";
    private static final String KEY_LISTA_TERAPIJA = "listaTerapija";

    private EditText etImeTerapije, etDoza;
    private TimePicker timePicker;
    private Spinner spinnerUcestalost;
    private Button btnSnimiTerapiju;
    private Vibrator vibrator;
    /**
     * One generator per screen, used only for record ids.
     */
    private final Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terapija);

        TTSManager.init(getApplicationContext());

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        etImeTerapije = findViewById(R.id.etImeTerapije);
        etDoza = findViewById(R.id.etDoza);
        timePicker = findViewById(R.id.timePicker);
        spinnerUcestalost = findViewById(R.id.spinnerUcestalost);
        btnSnimiTerapiju = findViewById(R.id.btnSnimiTerapiju);

        // Shows 24-hour time. getHour returns 0 to 23 in either mode, and that value is what gets
        // spoken.
        timePicker.setIs24HourView(true);
        setupSpinner();

        // --- UPUTE PRI FOKUSU (Kada korisnik klikne na polje za pisanje) ---

        etImeTerapije.setOnFocusChangeListener((v, hasFocus) -> {
            // Fires each time the field gains focus, so returning to a field repeats its hint.
            if (hasFocus) {
                speakAndVibrate("Ovdje napišite naziv vašeg lijeka.");
            }
        });

        etDoza.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                speakAndVibrate("Sada unesite koliko lijeka pijete, na primjer: jedna tableta.");
            }
        });

        // --- DUGME SNIMI ---
        btnSnimiTerapiju.setOnClickListener(v -> snimiTerapiju());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Glasovna uputa pri prikazu ekrana

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // onResume runs on every return to the screen, so the intro repeats each time. The
            // isFinishing check skips it once the screen is closing, as in the 3 s after a save.
            if (!isFinishing()) {
                speakAndVibrate("Unos nove terapije. Napišite naziv lijeka, dozu i izaberite vrijeme.");
            }
        }, 1200);
    }

    private void setupSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.frequency_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUcestalost.setAdapter(adapter);
    }

    private void snimiTerapiju() {
        String ime = etImeTerapije.getText().toString().trim();
        String doza = etDoza.getText().toString().trim();
        // The frequency label is stored as shown, and zakaziAlarme later parses it for its digits.
        String ucestalost = spinnerUcestalost.getSelectedItem().toString();

        if (ime.isEmpty() || doza.isEmpty()) {
            speakAndVibrate("Niste popunili sve. Napišite ime lijeka i koliko ga pijete.");
            return;
        }

        int sat = timePicker.getHour();
        int minuta = timePicker.getMinute();

        try {
            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            // A missing key starts from an empty array. Stored text that is not a JSON array makes
            // the constructor throw, and the catch below reports it.
            String jsonListaString = prefs.getString(KEY_LISTA_TERAPIJA, "[]");
            JSONArray jsonArray = new JSONArray(jsonListaString);

            // Ids range from 100000 to 899999. zakaziAlarme multiplies the id by ten and adds the
            // dose index, which stays far below the int limit.
            int jedinstveniId = 100000 + random.nextInt(800000);

            JSONObject novaTerapija = new JSONObject();
            novaTerapija.put("id", jedinstveniId);
            novaTerapija.put("ime", ime);
            novaTerapija.put("doza", doza);
            novaTerapija.put("ucestalost", ucestalost);
            novaTerapija.put("sat", sat);
            novaTerapija.put("minuta", minuta);

            jsonArray.put(novaTerapija);

            // The record is saved before alarms are set, so a failure while scheduling still
            // leaves it in the list.
            prefs.edit().putString(KEY_LISTA_TERAPIJA, jsonArray.toString()).apply();
            // The screen closes in 3 s; a second tap meanwhile would store the therapy again.
            btnSnimiTerapiju.setEnabled(false);
            zakaziAlarme(jedinstveniId, ime, doza, ucestalost, sat, minuta);

            // Minutes below ten get a spoken zero, so 8:05 is read with "nula" before the 5.
            String potvrda = "Lijek " + ime + " je snimljen za " + sat + " sati i " +
                    (minuta < 10 ? " nula " + minuta : minuta) + " minuta.";
            speakAndVibrate(potvrda);

            // After 3 s the reminder list opens with CLEAR_TOP, so an existing PodsjetnikActivity
            // in the stack comes forward with the activities above it removed, and this screen
            // finishes.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Intent intent = new Intent(this, PodsjetnikActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }, 3000);

        } catch (Exception e) {
            // Any exception from saving or scheduling lands here and gets a spoken error.
            Log.e("Sajo", "Greška: " + e.getMessage());
            speakAndVibrate("Greška pri snimanju.");
        }
    }

    /**
     * Parses the dose count from the digits in the frequency label and spreads that many alarms
     * evenly over 24 hours from the chosen time, all at the same minute. Example: digits 3, time
     * 8:30 and base id 123456 give an 8-hour gap and alarms 1234560 at 8:30, 1234561 at 16:30 and
     * 1234562 at 0:30. A label with no digits fails to parse and keeps one dose.
     */
    private void zakaziAlarme(int baseId, String ime, String doza, String ucestalost, int sat, int minuta) {
        int brojDoza = 1;
        try {
            brojDoza = Integer.parseInt(ucestalost.replaceAll("\\D+", ""));
        } catch (Exception ignored) {}

        int razmak = 24 / (brojDoza > 0 ? brojDoza : 1);
        for (int i = 0; i < brojDoza; i++) {
            int trenutniId = (baseId * 10) + i;
            // The % 24 wraps hours past midnight. The date is settled by AlarmHelper, which moves
            // a time that has already passed to the next day.
            int satZaAlarm = (sat + (i * razmak)) % 24;
            AlarmHelper.zakaziAlarm(this, trenutniId, ime, doza, satZaAlarm, minuta);
        }
    }

    private void speakAndVibrate(String text) {
        TTSManager.speak(text);
        vibriraj(80);
    }

    private void vibriraj(long milisekunde) {
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(milisekunde, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(milisekunde);
            }
        }
    }
}
