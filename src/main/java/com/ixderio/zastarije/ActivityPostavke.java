/*
 * Keeps a small voice-dialling phone book in its own preferences file, with each entry stored
 * under the person's name as key and the number as value. Saving a filled form writes an entry,
 * and deleting asks in a dialog before removing one. Both paths end by calling osvjeziListu, which
 * rebuilds the visible rows and the parallel key list from the stored map so that row positions
 * and keys stay aligned. Spoken prompts through TTSManager and short vibrations go with saving,
 * deleting and going back.
 */
package com.ixderio.zastarije;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Map;

public class ActivityPostavke extends AppCompatActivity {

    /**
     * Preferences file used only for contacts here, so osvjeziListu treats every key it finds as a
     * contact name.
     */
    private static final String PREFS_IMENIK = "GlasovniImenik";

    private EditText editIme, editBroj;
    private Button btnSacuvaj, btnNazad;
    private ListView listaKontakataView;

    /**
     * Display rows backing the adapter. The same list object is cleared and refilled rather than
     * replaced, so the adapter built on it sees each change after notifyDataSetChanged.
     */
    private ArrayList<String> listaImena;
    /** The stored name of each row, at the row's position. */
    private final ArrayList<String> kljucevi = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postavke);

        // Inicijalizacija (Obavezno prije izgovora)
        TTSManager.init(this);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Povezivanje sa XML-om
        editIme = findViewById(R.id.editIme);
        editBroj = findViewById(R.id.editBroj);
        btnSacuvaj = findViewById(R.id.btnSacuvajKontakt);
        btnNazad = findViewById(R.id.btnVratiSe);
        listaKontakataView = findViewById(R.id.listaKontakata);

        listaImena = new ArrayList<>();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listaImena);
        listaKontakataView.setAdapter(adapter);

        // Fills the list once at start from whatever is already stored.
        osvjeziListu();

        // --- TTS UVOD ---
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Spoken one second after creation, posted to the main thread.
            String uvod = "Postavke imenika. Ovdje dodajete osobe koje želite zvati glasom. " +
                    "Unesite ime osobe u prvo polje, a broj u drugo.";
            TTSManager.speak(uvod);
        }, 1000);

        // Vibracija na fokus elemenata forme
        View.AccessibilityDelegate hoverVibration = new View.AccessibilityDelegate() {
            @Override
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onPopulateAccessibilityEvent(host, event);
                // Fires when an accessibility service such as a screen reader moves focus onto the
                // view and gives a 40 ms buzz. The same delegate object is shared by both buttons.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    vibriraj(40);
                }
            }
        };
        btnSacuvaj.setAccessibilityDelegate(hoverVibration);
        btnNazad.setAccessibilityDelegate(hoverVibration);

        // --- SPAŠAVANJE KONTAKTA ---
        btnSacuvaj.setOnClickListener(v -> {
            vibriraj(60);
            // Both fields are trimmed, so input made only of spaces counts as empty and is
            // rejected below.
            String ime = editIme.getText().toString().trim();
            String broj = editBroj.getText().toString().trim();

            if (!ime.isEmpty() && !broj.isEmpty()) {
                SharedPreferences prefs = getSharedPreferences(PREFS_IMENIK, MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The name is the key, so saving a name that is already present replaces its old
                // number instead of adding a second row.
                editor.putString(ime, broj);
                // apply writes to disk asynchronously but updates the in-memory preferences at
                // once, so the osvjeziListu call below already sees the new entry.
                editor.apply();

                // Fields are cleared only on a successful save. On a rejected save the entered
                // text stays so it can be corrected.
                editIme.setText("");
                editBroj.setText("");
                osvjeziListu();

                // TTS Potvrda
                TTSManager.speak("Osoba " + ime + " je spremljena u vaš imenik.");
                Toast.makeText(this, "Kontakt spremljen", Toast.LENGTH_SHORT).show();
            } else {
                TTSManager.speak("Molim vas, popunite oba polja.");
                Toast.makeText(this, "Popunite sva polja", Toast.LENGTH_SHORT).show();
            }
        });

        // --- BRISANJE KONTAKTA NA KLIK ---
        listaKontakataView.setOnItemClickListener((parent, view, position, id) -> {
            vibriraj(50);
            // Rows have the form "name - number" built in osvjeziListu; the key is the stored name
            // at the same position, so a name that itself holds " - " is still found.
            String imeZaBrisanje = kljucevi.get(position);

            // The name is spoken before the dialog appears, and nothing is removed unless the
            // positive button is pressed. The negative button just closes the dialog.
            TTSManager.speak("Želite li obrisati kontakt " + imeZaBrisanje + "?");

            new AlertDialog.Builder(this)
                    .setTitle("Brisanje")
                    .setMessage("Obriši: " + imeZaBrisanje + "?")
                    .setPositiveButton("DA", (dialog, which) -> {
                        SharedPreferences prefs = getSharedPreferences(PREFS_IMENIK, MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Removal uses the key captured when the row was clicked, and the list is
                        // then rebuilt so positions match the map again.
                        editor.remove(imeZaBrisanje);
                        editor.apply();
                        osvjeziListu();
                        TTSManager.speak("Kontakt obrisan.");
                    })
                    .setNegativeButton("NE", null)
                    .show();
        });

        // Dugme NAZAD
        btnNazad.setOnClickListener(v -> {
            vibriraj(40);
            TTSManager.speak("Povratak u meni.");
            // finish closes only this screen and returns to the activity below it in the stack.
            finish();
        });
    }

    /**
     * Rebuilds both lists from the stored map in a single loop, so position i in listaImena and in
     * kljucevi refers to the same entry. The map's iteration order is not guaranteed, so rows may
     * change order between refreshes. That is harmless because the keys are rebuilt alongside
     * them. Values are shown through toString.
     */
    private void osvjeziListu() {
        listaImena.clear();
        kljucevi.clear();
        SharedPreferences prefs = getSharedPreferences(PREFS_IMENIK, MODE_PRIVATE);
        Map<String, ?> allEntries = prefs.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            kljucevi.add(entry.getKey());
            listaImena.add(entry.getKey() + " - " + entry.getValue().toString());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Gives a single buzz of the given length. API 26+ uses a one-shot VibrationEffect at the
     * default amplitude and older versions use the plain millisecond call. Without a vibrator
     * service nothing happens.
     */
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
