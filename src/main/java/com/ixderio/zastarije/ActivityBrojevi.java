/*
 * Lets the user enter and store two phone numbers, a contact person's and an emergency one, in the
 * shared preferences file that ActivityFallback, ActivityHitna and ActivityLokacija read. onCreate
 * loads any saved values into the fields, adds spoken prompts on focus and a short buzz on
 * screen-reader focus, and wires the save and delete buttons. Saving needs both trimmed fields
 * non-empty and closes the screen two seconds later, while deleting asks for confirmation first.
 * All spoken feedback goes through speakAndVibrate, and onResume reads an introduction one second
 * after each resume.
 */
package com.ixderio.zastarije;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.InputType;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class ActivityBrojevi extends AppCompatActivity {

    /**
     * These key strings must match the ones the other screens read: broj_osoba is the SMS contact
     * and broj_hitna the number to dial.
     */
    private static final String PREFS_NAME = "ZaStarijePrefs";
    private static final String KEY_BROJ_OSOBA = "broj_osoba";
    private static final String KEY_BROJ_HITNA = "broj_hitna";

    private EditText etBrojOsoba, etBrojHitna;
    private Button btnSnimiBrojeve, btnIzbrisiBrojeve;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brojevi);

        // Initialised before any listener is attached, since the focus handlers, click handlers
        // and onResume all speak through TTSManager.
        TTSManager.init(this);
        // May be null on devices without a vibrator service, which is why every vibrate call
        // checks it first.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        etBrojOsoba = findViewById(R.id.etBrojOsoba);
        etBrojHitna = findViewById(R.id.etBrojHitna);
        btnSnimiBrojeve = findViewById(R.id.btnSnimiBrojeve);
        btnIzbrisiBrojeve = findViewById(R.id.btnIzbrisiBrojeve);

        etBrojOsoba.setInputType(InputType.TYPE_CLASS_PHONE);
        etBrojHitna.setInputType(InputType.TYPE_CLASS_PHONE);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // An empty default means a first launch shows blank fields.
        etBrojOsoba.setText(prefs.getString(KEY_BROJ_OSOBA, ""));
        etBrojHitna.setText(prefs.getString(KEY_BROJ_HITNA, ""));

        etBrojOsoba.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                speakAndVibrate("U ovo polje unesite broj telefona osobe koja će dobiti poruku ako zaboravite popiti lijek.");
            }
        });

        etBrojHitna.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                speakAndVibrate("Ovdje unesite broj hitne pomoći ili vaše doktorice.");
            }
        });

        // One delegate instance is shared by all four views; the super call keeps the default
        // event content, and only a screen-reader focus event adds a 60 ms buzz.
        View.AccessibilityDelegate accessibilityDelegate = new View.AccessibilityDelegate() {
            @Override
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onPopulateAccessibilityEvent(host, event);
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    if (vibrator != null) {
                        vibrator.vibrate(60);
                    }
                }
            }
        };

        etBrojOsoba.setAccessibilityDelegate(accessibilityDelegate);
        etBrojHitna.setAccessibilityDelegate(accessibilityDelegate);
        btnSnimiBrojeve.setAccessibilityDelegate(accessibilityDelegate);
        btnIzbrisiBrojeve.setAccessibilityDelegate(accessibilityDelegate);

        btnSnimiBrojeve.setOnClickListener(v -> {
            // Trimming before the check means a field holding only spaces counts as empty, so
            // nothing is written.
            String osoba = etBrojOsoba.getText().toString().trim();
            String hitna = etBrojHitna.getText().toString().trim();

            if (!osoba.isEmpty() && !hitna.isEmpty()) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(KEY_BROJ_OSOBA, osoba);
                editor.putString(KEY_BROJ_HITNA, hitna);
                // apply writes to disk asynchronously, but the new values are already in memory
                // for any screen reading the same preferences.
                editor.apply();

                speakAndVibrate("Brojevi su uspješno sačuvani.");

                // The two-second delay gives the confirmation phrase time to start before the
                // activity closes.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    finish();
                }, 2000);

            } else {
                speakAndVibrate("Molim vas, popunite oba broja telefona prije snimanja.");
            }
        });

        btnIzbrisiBrojeve.setOnClickListener(v -> {
            speakAndVibrate("Da li ste sigurni da želite obrisati brojeve?");

            new AlertDialog.Builder(this)
                    .setTitle("Brisanje")
                    .setMessage("Želite li obrisati sačuvane brojeve?")
                    .setPositiveButton("DA", (dialog, which) -> {
                        // The keys are removed rather than set to empty strings, so readers fall
                        // back to their own defaults: ActivityFallback gets default_contact_number
                        // and ActivityHitna gets "112", and both treat these as unset.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove(KEY_BROJ_OSOBA);
                        editor.remove(KEY_BROJ_HITNA);
                        editor.apply();

                        // Clearing the fields matches the now-empty storage, and a later save with
                        // blank fields is refused by the check above.
                        etBrojOsoba.setText("");
                        etBrojHitna.setText("");
                        speakAndVibrate("Brojevi su obrisani.");
                    })
                    .setNegativeButton("NE", (dialog, which) -> {
                        speakAndVibrate("Otkazano.");
                    })
                    .show();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after every resume, including returns from other screens, so the introduction
        // repeats each time. It is skipped if the activity is already finishing.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!isFinishing()) {
                String uvod = "Podešavanje brojeva telefona. Molimo vas, upišite brojeve vaših najbližih kako bi ih aplikacija mogla obavijestiti o vašoj terapiji.";
                speakAndVibrate(uvod);
            }
        }, 1000);
    }

    /**
     * Each spoken message is paired with an 80 ms buzz; with no vibrator service only the speech
     * happens.
     */
    private void speakAndVibrate(String text) {
        TTSManager.speak(text);
        if (vibrator != null) {
            vibrator.vibrate(80);
        }
    }
}
