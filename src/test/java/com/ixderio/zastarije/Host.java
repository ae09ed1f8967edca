package com.ixderio.zastarije;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.android.internal.telephony.ISms;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.List;

/** Shared by the tests: a fresh speech engine for each test, and the host's views of its work. */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    /** The speech engine and the SMS manager are process-wide: each test starts them afresh. */
    @Before
    public void freshHost() {
        TTSManager.shutdown();
        // The host has no SMS service, which SmsManager.divideMessage asks for the subscription;
        // this one answers with the defaults.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
        sms().clearLastSentMultipartTextMessageParams();
    }

    static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    /** The last SMS as "number: text", its parts joined; null when none was sent. */
    static String lastSms() {
        ShadowSmsManager.TextMultipartParams sent = sms().getLastSentMultipartTextMessageParams();
        return sent == null ? null : sent.getDestinationAddress() + ": " + String.join("", sent.getParts());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the activity that the manifest names as the launcher, as the home screen would, with
     * the speech engine ready, and lets the menu's 1200 ms greeting delay pass.
     */
    static Activity launch() throws ClassNotFoundException {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        speechReady();
        idle(1200);
        return activity;
    }

    /** Opens the screen by an explicit intent, with the speech engine ready. */
    static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        speechReady();
        return activity;
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("ZaStarijePrefs", 0);
    }

    static void saveFamilyNumber() {
        prefs().edit().putString("broj_osoba", "061222333").apply();
    }

    static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf(app().getSystemService(AlarmManager.class));
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The host's engine never reports itself ready; this reports it as a device's would. */
    static void speechReady() {
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }
}
