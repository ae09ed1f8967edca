/*
 * Wraps one app-wide TextToSpeech engine behind static methods. init creates the engine once, and
 * its asynchronous onInit picks Serbian (Serbia) or falls back to the device locale. onInit then
 * tries to choose a female voice, sets pitch and a slower rate, installs a progress listener and
 * only after that marks the instance ready. speak plays text at once when ready, otherwise retries
 * once after 500 ms, and keeps a single completion callback that the listener runs on the main
 * thread. stop silences speech and drops that callback, while shutdown also releases the engine so
 * a later init builds a new one.
 */
package com.ixderio.zastarije;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.util.Log;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class TTSManager implements TextToSpeech.OnInitListener {
    private static final String TAG = "TTSManager";

    private static TTSManager instance;
    /**
     * Static and single-slot: each speak call overwrites it, so only the most recent caller's
     * callback can run.
     */
    private static Runnable pendingCallback;

    private TextToSpeech tts;
    private boolean isReady = false;
    private final Context appContext;

    private TTSManager(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no activity.
        this.appContext = context.getApplicationContext();
        this.tts = new TextToSpeech(this.appContext, this);
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new TTSManager(context);
        }
    }

    public static boolean isReady() {
        return instance != null && instance.isReady;
    }

    public static void speak(String text) {
        speak(text, null);
    }

    public static void speak(String text, Runnable onFinished) {
        if (instance == null || text == null) return;

        pendingCallback = onFinished;

        if (isReady()) {
            instance.speakCore(text);
        } else {
            // Retry ako još nije spreman
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (isReady()) {
                    instance.speakCore(text);
                }
            }, 500);
        }
    }

    private void speakCore(String text) {
        String utteranceId = UUID.randomUUID().toString();
        Bundle params = new Bundle();
        // Speech goes to the music stream, so its loudness follows the media volume.
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
        // QUEUE_FLUSH cuts off anything already being spoken, and a fresh UUID gives each
        // utterance its own id.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            Locale locale = new Locale("sr", "RS");
            int result = tts.setLanguage(locale);

            // If sr-RS data is missing or unsupported, the device default locale is used, and the
            // voice search below uses whichever language the engine then reports.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                tts.setLanguage(Locale.getDefault());
            }

            postaviNajboljiGlas(tts.getLanguage());

            tts.setPitch(1.0f);
            tts.setSpeechRate(0.85f);

            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    if (pendingCallback != null) {
                        // Progress callbacks can arrive on other threads, so the callback is
                        // posted to the main looper before the slot is cleared.
                        new Handler(Looper.getMainLooper()).post(pendingCallback);
                        pendingCallback = null;
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    Log.e(TAG, "TTS Greška kod utterance-a");
                    pendingCallback = null;
                }
            });

            isReady = true;
        } else {
            Log.e(TAG, "TTS Inicijalizacija nije uspjela!");
        }
    }

    private void postaviNajboljiGlas(Locale locale) {
        try {
            Set<Voice> availableVoices = tts.getVoices();
            if (availableVoices == null) return;
            for (Voice voice : availableVoices) {
                if (voice.getLocale().getLanguage().equals(locale.getLanguage())) {
                    // The first voice in the same language whose lower-cased name contains
                    // "female" or "f-" wins. With no match the engine keeps its default voice.
                    if (voice.getName().toLowerCase().contains("female") || voice.getName().toLowerCase().contains("f-")) {
                        tts.setVoice(voice);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Greška kod odabira glasa", e);
        }
    }

    public static void stop() {
        if (instance != null && instance.tts != null) {
            instance.tts.stop();
        }
        pendingCallback = null;
    }

    public static void shutdown() {
        if (instance != null && instance.tts != null) {
            instance.tts.stop();
            instance.tts.shutdown();
        }
        instance = null;
        pendingCallback = null;
    }
}
