/*
 * Main menu: each of five buttons speaks a short phrase, vibrates and then opens another activity
 * after a delay, while a spinner offers five language names. All navigation goes through
 * navigiraj, and every buzz goes through vibriraj, which picks the vibration API by SDK level.
 * Screen-reader focus on the navigation buttons adds a 40 ms buzz, and onResume announces the menu
 * 1.2 seconds after each return to this screen.
 */
package com.ixderio.zastarije;

import android.content.Intent;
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
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityGlavniMeni extends AppCompatActivity {

    private Spinner spJezik;
    private Button btnSnimiJezik;
    private Button btnAdminPostavke;
    private Button btnPodsjetnik;
    private Button btnTerapija;
    private Button btnLokacija;
    private Button btnBrojevi;

    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glavni_meni);

        TTSManager.init(this);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Inicijalizacija
        spJezik = findViewById(R.id.spJezik);
        btnSnimiJezik = findViewById(R.id.btnSnimiJezik);
        btnAdminPostavke = findViewById(R.id.btnAdminPostavke);
        btnPodsjetnik = findViewById(R.id.btnPodsjetnik);
        btnTerapija = findViewById(R.id.btnTerapija);
        btnLokacija = findViewById(R.id.btnLokacija);
        btnBrojevi = findViewById(R.id.btnBrojevi);

        // Delegat za vibraciju
        View.AccessibilityDelegate accessibilityDelegate = new View.AccessibilityDelegate() {
            @Override
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onPopulateAccessibilityEvent(host, event);
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    vibriraj(40);
                }
            }
        };

        btnPodsjetnik.setAccessibilityDelegate(accessibilityDelegate);
        btnTerapija.setAccessibilityDelegate(accessibilityDelegate);
        btnLokacija.setAccessibilityDelegate(accessibilityDelegate);
        btnBrojevi.setAccessibilityDelegate(accessibilityDelegate);
        btnAdminPostavke.setAccessibilityDelegate(accessibilityDelegate);

        // Spinner jezici
        String[] jezici = {"Bosanski", "Deutsch", "English", "Italiano", "Svenska"};
        // The spinner selection is read only when btnSnimiJezik is pressed, and the choice is
        // announced and shown in a toast.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, jezici);
        spJezik.setAdapter(adapter);

        btnSnimiJezik.setOnClickListener(v -> {
            vibriraj(50);
            // The adapter holds five fixed entries and a spinner with items starts at position 0,
            // so a selected item exists here.
            String jezik = spJezik.getSelectedItem().toString();
            String poruka = "Jezik postavljen na: " + jezik;
            TTSManager.speak(poruka);
            Toast.makeText(this, poruka, Toast.LENGTH_SHORT).show();
        });

        btnAdminPostavke.setOnClickListener(v -> navigiraj(ActivityPostavke.class, "Otvaram postavke"));
        btnBrojevi.setOnClickListener(v -> navigiraj(ActivityBrojevi.class, "Vaš imenik"));
        btnPodsjetnik.setOnClickListener(v -> navigiraj(PodsjetnikActivity.class, "Vaš podsjetnik"));
        btnTerapija.setOnClickListener(v -> navigiraj(ActivityTerapija.class, "Unos terapije"));
        btnLokacija.setOnClickListener(v -> navigiraj(ActivityLokacija.class, "Otvaram mapu i vašu lokaciju"));
    }

    private void navigiraj(Class<?> cls, String napomena) {
        vibriraj(60);
        TTSManager.speak(napomena);
        // The 800 ms delay lets the spoken note start before the new screen opens. Each tap posts
        // its own delayed launch.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(new Intent(this, cls));
        }, 800);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after every resume, including a return from any child screen, so the menu is
        // announced again each time. It is skipped while the activity is finishing.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!isFinishing()) {
                TTSManager.speak("Glavni meni. Odaberite opciju dodirom na ekran.");
            }
        }, 1200);
    }

    /**
     * From API 26 a one-shot VibrationEffect at default amplitude is used, and older devices use
     * the millisecond overload. For example, vibriraj(60) buzzes for 60 ms on either path.
     */
    private void vibriraj(long milis) {
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(milis, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(milis);
            }
        }
    }
}
