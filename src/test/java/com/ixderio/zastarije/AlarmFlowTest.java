/*
 * Drives the medication alarm end to end: before each test a broadcast to AlarmReceiver starts
 * AlarmRingtoneService, which is then built from the captured start intent and run once. Tests
 * check what that start sets up, confirm on ActivityPotvrdaTerapija by button or by a spoken
 * answer, or fire the timeout so TimeoutAlarmReceiver texts the family number. The shadow
 * application's queues of started activities and stopped services are read in order, and each
 * getNext call takes one entry.
 */
package com.ixderio.zastarije;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

public class AlarmFlowTest extends Host {

    private ServiceController<AlarmRingtoneService> service;

    @Before
    public void alarmFires() {
        // Registers a 1000 ms clip with no preparation delay for the default alarm URI. The shadow
        // player rejects sources without media info, so without this the service only logs and the
        // isPlaying check fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        app().sendBroadcast(new Intent(app(), AlarmReceiver.class)
                .putExtra("IME", "Aspirin").putExtra("DOZA", "1 tableta poslije jela").putExtra("ALARM_ID", 1234560));
        // Delivers the broadcast on the paused main looper, so the receiver has started the
        // service before its intent is read.
        idle(10);
        service = Robolectric.buildService(AlarmRingtoneService.class, shadowOf(app()).getNextStartedService())
                .create().startCommand(0, 1);
    }

    /** The alarm finds the phone locked; the host's keyguard can't take the screen's null callback unlocked. */
    private ActivityPotvrdaTerapija confirmationScreen() {
        shadowOf(app().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // Takes the confirmation intent the service started, so tests that use this screen cannot
        // read that intent again.
        ActivityPotvrdaTerapija screen = Robolectric.buildActivity(ActivityPotvrdaTerapija.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        speechReady();
        return screen;
    }

    private void assertConfirmed() {
        assertEquals(AlarmRingtoneService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app().getSystemService(NotificationManager.class)).getNotification(101));
        // Only the timeout alarm was scheduled in this flow, so an empty list shows that
        // confirming cancelled it.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(spoken().contains("Hvala. Terapija je uspješno potvrđena."));
    }

    @Test
    public void alarmRingsNotifiesOpensConfirmationAndSchedulesTimeout() throws Exception {
        assertEquals(101, shadowOf(service.get()).getLastForegroundNotificationId());
        Intent screen = shadowOf(app()).getNextStartedActivity();
        assertEquals(ActivityPotvrdaTerapija.class.getName(), screen.getComponent().getClassName());
        assertEquals("Aspirin", screen.getStringExtra("IME"));
        assertEquals("1 tableta poslije jela", screen.getStringExtra("DOZA"));
        assertEquals(1234560, screen.getIntExtra("ALARM_ID", 0));

        ShadowAlarmManager.ScheduledAlarm timeout = alarms().getNextScheduledAlarm();
        // Five minutes is 300000 ms; the 2000 ms delta allows for clock time passing between
        // scheduling and this check.
        assertEquals(5 * 60 * 1000, timeout.triggerAtTime - System.currentTimeMillis(), 2000);
        assertEquals(TimeoutAlarmReceiver.class.getName(),
                shadowOf(timeout.operation).getSavedIntent().getComponent().getClassName());

        java.lang.reflect.Field field = AlarmRingtoneService.class.getDeclaredField("player");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(service.get());
        assertTrue(player.isPlaying());
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void buttonConfirmsAndBackOnlyRepeatsTheRequest() {
        ActivityPotvrdaTerapija screen = confirmationScreen();
        assertEquals("Aspirin", shown(screen, R.id.tvImeLijeka));
        assertEquals("1 tableta poslije jela", shown(screen, R.id.tvDoza));

        screen.getOnBackPressedDispatcher().onBackPressed();
        // Back is intercepted: the screen stays open and repeats the request instead of closing.
        assertFalse(screen.isFinishing());
        assertTrue(spoken().contains("Molim vas, potvrdite uzimanje lijeka."));

        screen.findViewById(R.id.btnPotvrdi).performClick();
        assertConfirmed();
    }

    @Test
    public void spokenDaConfirmsOtherWordsDoNot() {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        confirmationScreen();
        // Lets 7 s of queued main-looper work run, after which the screen has created its
        // recognizer.
        idle(7000);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // None of these confirms. "danas ne" begins with the letters of "da", so the match has to
        // be on the word, not on a prefix or substring.
        shadowOf(recognizer).triggerOnResults(results("kasnije", "danas ne", "ne može"));
        assertNull(shadowOf(app()).getNextStoppedService());

        // An answer opening with a capitalized "Da" followed by a comma still confirms.
        shadowOf(recognizer).triggerOnResults(results("Da, popila sam"));
        assertConfirmed();
    }

    private static Bundle results(String... words) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        return bundle;
    }

    @Test
    public void timeoutTextsFamilyStopsRingingAndClosesScreen() throws Exception {
        saveFamilyNumber();
        ActivityPotvrdaTerapija screen = confirmationScreen();
        alarms().getNextScheduledAlarm().operation.send();
        idle(10);
        assertEquals("061222333: PAŽNJA! Terapija [Aspirin, 1 tableta poslije jela] NIJE potvrđena na vrijeme!", lastSms());
        // The 77-character text has letters outside the GSM 7-bit alphabet, so it is sent as
        // 16-bit parts of at most 67 characters each, which makes two parts.
        assertEquals(2, sms().getLastSentMultipartTextMessageParams().getParts().size());
        assertEquals(AlarmRingtoneService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void timeoutWithoutAlarmIdOrNumberSendsNothing() {
        // This intent carries an ALARM_ID, but no family number is saved yet, so nothing may be
        // texted.
        app().sendBroadcast(new Intent(app(), TimeoutAlarmReceiver.class).putExtra("ALARM_ID", 1234560));
        idle(10);
        assertNull(lastSms());

        saveFamilyNumber();
        // The number is now saved but there is no ALARM_ID, and still nothing is sent.
        app().sendBroadcast(new Intent(app(), TimeoutAlarmReceiver.class).putExtra("IME", "Aspirin"));
        idle(10);
        assertNull(lastSms());
    }
}
