/*
 * Full-screen confirmation that a medicine was taken, shown over the lock screen with the display
 * turned on. Two seconds after creation a cycle on repeatHandler speaks a prompt, opens the
 * microphone five seconds later when recording is permitted, and reruns every 20 seconds. The
 * isConfirmed flag makes every pending step do nothing. Confirmation, by the button or by a
 * recognised word in SimpleRecognitionListener, runs confirmTherapy once: it tears down the cycle
 * and the recognizer, stops AlarmRingtoneService, cancels the notification and the timeout alarm,
 * then closes the screen. A ZATVORI_EKRAN_POTVRDE broadcast closes the screen without confirming.
 */
package com.ixderio.zastarije;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class ActivityPotvrdaTerapija extends AppCompatActivity {

    private TextView tvImeLijeka, tvDoza;
    private Button btnPotvrdi;
    private SpeechRecognizer speechRecognizer;
    private Intent speechRecognizerIntent;

    private String imeLijeka, dozaLijeka;
    private int alarmId;
    /**
     * Set only by confirmTherapy and never reset. Every delayed step checks it, so tasks that are
     * already queued do nothing once the dose is confirmed.
     */
    private boolean isConfirmed = false; // Flag za prekid petlje

    /**
     * Main-thread handler that holds all of the cycle's delayed tasks, so one
     * removeCallbacksAndMessages(null) call clears them together.
     */
    private final Handler repeatHandler = new Handler(Looper.getMainLooper());
    private Runnable repeatRunnable;

    // Receiver koji zatvara ekran kada stigne poruka o isteku vremena
    private final BroadcastReceiver timeoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishing here does not call confirmTherapy, so none of its cleanup runs on a
            // timeout.
            if ("ZATVORI_EKRAN_POTVRDE".equals(intent.getAction())) {
                Log.d("PotvrdaTerapije", "Primljen timeout, zatvaram ekran.");
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // --- ZAKLJUČAVANJE EKRANA (Android 8.1 API 27+) ---
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // On API 27+ these activity-level calls show the screen above the lock screen, wake
            // the display and ask the system to dismiss the keyguard. The window flags below cover
            // older versions and also keep the screen on while it is shown.
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, null);
            }
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_potvrda_terapija);

        IntentFilter filter = new IntentFilter("ZATVORI_EKRAN_POTVRDE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a runtime-registered receiver takes an explicit export flag. Not
            // exported means broadcasts from other apps cannot trigger the finish.
            registerReceiver(timeoutReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(timeoutReceiver, filter);
        }

        TTSManager.init(getApplicationContext());

        imeLijeka = getIntent().getStringExtra("IME");
        dozaLijeka = getIntent().getStringExtra("DOZA");
        // Defaults to -1 when no id was passed. The value is only forwarded to ponistiTimeoutAlarm
        // on confirmation.
        alarmId = getIntent().getIntExtra("ALARM_ID", -1);

        tvImeLijeka = findViewById(R.id.tvImeLijeka);
        tvDoza = findViewById(R.id.tvDoza);
        btnPotvrdi = findViewById(R.id.btnPotvrdi);

        // Missing extras fall back to a generic title and an empty dose line.
        tvImeLijeka.setText(imeLijeka != null ? imeLijeka : "Terapija");
        tvDoza.setText(dozaLijeka != null ? dozaLijeka : "");

        // Runs before the cycle starts. When recording is not permitted, speechRecognizer stays
        // null and only the button can confirm.
        initSpeechRecognizer();

        btnPotvrdi.setOnClickListener(v -> confirmTherapy());

        // An enabled callback consumes the back gesture, so back never closes this screen. It only
        // repeats a spoken request to confirm.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                TTSManager.speak("Molim vas, potvrdite uzimanje lijeka.");
            }
        });

        // Početak ciklusa nakon 2 sekunde
        repeatHandler.postDelayed(this::startVoiceCycle, 2000);
    }

    private void startVoiceCycle() {
        // Each run speaks at once, schedules a listen 5 s later and schedules the next run 20 s
        // later. With the 2 s start delay, prompts fall at 2, 22 and 42 s after creation and
        // listening starts at 7, 27 and 47 s.
        repeatRunnable = new Runnable() {
            @Override
            public void run() {
                if (isConfirmed) return; // Prekid ako je korisnik potvrdio

                // 1. TTS govori odmah
                String govor = "Vrijeme je za lijek " + (imeLijeka != null ? imeLijeka : "") + ". Pritisnite dugme ili recite DA.";
                TTSManager.speak(govor);

                // 2. Aktiviramo mikrofon nakon 5 sekundi
                if (ContextCompat.checkSelfPermission(ActivityPotvrdaTerapija.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    repeatHandler.postDelayed(() -> {
                        if (!isConfirmed) startListening();
                    }, 5000);
                }

                // 3. Ponovi ciklus nakon 20 sekundi
                repeatHandler.postDelayed(this, 20000);
            }
        };
        repeatHandler.post(repeatRunnable);
    }
    private void confirmTherapy() {
        // Guards against a second confirmation, such as a button tap arriving alongside a spoken
        // yes, which would repeat the cleanup and the speech.
        if (isConfirmed) return;
        isConfirmed = true;

        // Clearing all messages also drops a pending microphone start, not just the next cycle.
        repeatHandler.removeCallbacksAndMessages(null); // Stopiraj ciklus

        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
            // Destroyed and nulled here, so startListening becomes a no-op and onDestroy does not
            // destroy it a second time.
            speechRecognizer.destroy();
            speechRecognizer = null;
        }

        // stopService on a service that is not running has no effect.
        stopService(new Intent(this, AlarmRingtoneService.class));

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Cancels this app's notification 101.
            notificationManager.cancel(101);
        }

        // Cancels the pending timeout alarm for this alarm id. It is matched through the same
        // request code that AlarmHelper uses.
        AlarmHelper.ponistiTimeoutAlarm(this, alarmId);

        // The screen stays up for 2.5 s so the spoken thanks can begin. finish is posted to a new
        // main-thread handler, independent of repeatHandler.
        TTSManager.speak("Hvala. Terapija je uspješno potvrđena.");

        // Zatvori ekran nakon poruke
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, 2500);
    }

    private void initSpeechRecognizer() {
        // Without microphone permission the recognizer is never created and the voice path stays
        // off for this screen instance.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) return;
        try {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Requests free-form recognition in Serbian, and the results are matched against the
            // word list in onResults.
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "sr-RS");
            speechRecognizer.setRecognitionListener(new SimpleRecognitionListener());
        } catch (Exception e) {
            // Failures are only logged, and the button still works.
            Log.e("SPEECH", "Greška: " + e.getMessage());
        }
    }

    private void startListening() {
        if (!isConfirmed && speechRecognizer != null) {
            // Any exception is logged, and the next cycle tries again 20 s later.
            try { speechRecognizer.startListening(speechRecognizerIntent); }
            catch (Exception e) { Log.e("SPEECH", "Mikrofon zauzet."); }
        }
    }

    /**
     * Only onResults acts. Errors and silence are ignored, so a failed listening session simply
     * waits for the next cycle.
     */
    private class SimpleRecognitionListener implements RecognitionListener {
        @Override public void onReadyForSpeech(Bundle params) {}
        @Override public void onBeginningOfSpeech() {}
        @Override public void onRmsChanged(float rmsdB) {}
        @Override public void onBufferReceived(byte[] buffer) {}
        @Override public void onEndOfSpeech() {}
        @Override public void onError(int error) {}
        @Override public void onEvent(int eventType, Bundle params) {}
        @Override public void onPartialResults(Bundle partialResults) {}

        @Override
        public void onResults(Bundle results) {
            ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // With no result list in the bundle nothing happens.
            if (matches != null) {
                for (String res : matches) {
                    // Letters only, each word between spaces, so only whole words match.
                    String text = " " + res.toLowerCase().replaceAll("[^\\p{L}]+", " ") + " ";
                    // Candidates are checked in order, and the first that holds any of these words,
                    // not right after "ne", confirms: "danas" and "ne može" do not.
                    if (text.matches(".*(?<! ne) (da|jesam|može|pijem) .*")) {
                        // Example: "Da, jesam." becomes " da jesam " and matches on " da ". "ne
                        // da" becomes " ne da ", where the space before "da" follows " ne", so it
                        // is skipped. \p{L} keeps letters such as ž, so "može" survives the
                        // cleanup.
                        confirmTherapy();
                        return;
                    }
                }
            }
            // Ako ne razumije "DA", sačekaće do isteka ciklusa od 20 sekundi pa će opet pitati
        }
    }

    @Override
    protected void onDestroy() {
        // Clears pending cycle steps, microphone starts and the delayed first start, so none of
        // them run after destruction.
        repeatHandler.removeCallbacksAndMessages(null);
        // unregisterReceiver throws when the receiver is not registered, and any such exception is
        // ignored.
        try { unregisterReceiver(timeoutReceiver); } catch (Exception ignored) {}
        // Still non-null only when confirmTherapy did not run.
        if (speechRecognizer != null) speechRecognizer.destroy();
        super.onDestroy();
    }
}
