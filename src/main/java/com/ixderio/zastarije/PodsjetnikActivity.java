/*
 * Shows the saved therapy reminders in a list and reads them aloud. Each resume schedules a reload
 * one second later. The reload parses the JSON array stored under listaTerapija in the
 * ZaStarijePrefs preferences into a list that TerapijaAdapter also uses. It then shows either the
 * empty-list message or the list with a spoken summary, each with a short vibration. TTSManager is
 * initialised in onCreate before any speech, and onPause cancels the pending reload and stops
 * speech.
 */
package com.ixderio.zastarije;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PodsjetnikActivity extends AppCompatActivity {
    private static final String PREFS_NAME = "ZaStarijePrefs";
    private static final String KEY_LISTA_TERAPIJA = "listaTerapija";
    private Vibrator vibrator;
    private RecyclerView recyclerView;
    private TerapijaAdapter adapter;
    /**
     * The same list instance is handed to TerapijaAdapter, which removes rows from it on delete,
     * so reloads clear and refill it in place instead of replacing it.
     */
    private final ArrayList<JSONObject> listaTerapija = new ArrayList<>();
    private TextView tvPraznaLista;
    /**
     * Bound to the main looper so the delayed reload runs on the UI thread and can be cancelled by
     * removing callbacks in onPause.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podsjetnik);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        recyclerView = findViewById(R.id.recyclerViewTerapije);
        tvPraznaLista = findViewById(R.id.tvPraznaLista);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TerapijaAdapter(this, listaTerapija);
        recyclerView.setAdapter(adapter);

        //hoce li glasovno davati instrukcije
        TTSManager.init(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload runs one second after resume. If the engine is still not ready then,
        // TTSManager.speak retries once 500 ms later, so the spoken summary depends on the engine
        // being ready by that point.
        handler.postDelayed(this::ucitajTerapije, 1000);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void ucitajTerapije() {
        // Cleared before every load so repeated resumes do not add the same entries again.
        listaTerapija.clear();

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key falls back to "[]", which takes the empty-list branch.
        String sacuvaniPodaci = prefs.getString(KEY_LISTA_TERAPIJA, "[]");

        try {
            JSONArray jsonArray = new JSONArray(sacuvaniPodaci);
            if (jsonArray.length() == 0) {
                prikaziPraznuListu();
                return;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                listaTerapija.add(jsonArray.getJSONObject(i));
            }

            tvPraznaLista.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            if (adapter != null)
                adapter.notifyDataSetChanged();

            pripremiGovorTerapija();

        } catch (Exception e) {
            // Malformed JSON or a non-object element ends up here, and the user hears a spoken
            // error instead of the summary.
            Log.e("Sajo", "Greška pri čitanju JSON-a: " + e.getMessage());
            TTSManager.speak("Došlo je do greške pri čitanju podataka.");
        }
    }

    private void prikaziPraznuListu() {
        tvPraznaLista.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        String poruka = "Vaš podsjetnik je prazan. Niste unijeli nijedan lijek.";
        tvPraznaLista.setText(poruka);
        speakAndVibrate(poruka);
    }

    private void pripremiGovorTerapija() {
        StringBuilder sb = new StringBuilder("U vašem podsjetniku se nalaze sledeći lijekovi. ");
        for (JSONObject it : listaTerapija) {
            String ime = it.optString("ime", "Nepoznat lijek");
            // -1 marks a missing hour or minute. Example: {ime: X, sat: 8, minuta: 30} gives "X u
            // 8 sati i 30 minuta. ", minuta 0 gives "X u 8 sati. ", and no sat gives just "X. ".
            int sati = it.optInt("sat", -1);
            int minute = it.optInt("minuta", -1);
            sb.append(ime);
            if (sati != -1) {
                sb.append(" u ").append(sati).append(" sati");
                if (minute > 0) {
                    sb.append(" i ").append(minute).append(" minuta");
                }
            }
            sb.append(". ");
        }
        speakAndVibrate(sb.toString());
    }


    private void speakAndVibrate(String tekst) {
        TTSManager.speak(tekst);
        if (vibrator != null) {
            // VibrationEffect exists from API 26 (O). Older versions use the plain millisecond
            // overload, and both vibrate for 80 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(80,
                        VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(80);
            }
        }
    }

    @Override
    protected void onPause() {
        // Stops speech when the screen is left and also drops any pending finish callback and a
        // reload not yet run; onResume posts it again.
        handler.removeCallbacksAndMessages(null);
        TTSManager.stop();
        super.onPause();
    }

}
