/*
 * Exercises the therapy path: ActivityTerapija stores each therapy as a JSON object in the
 * listaTerapija array and schedules one AlarmReceiver alarm per daily dose. PodsjetnikActivity
 * reads that array back to show, speak and delete entries. Tests either type a therapy into the
 * form or write the array directly, then read the stored JSON, the shadow alarm manager and the
 * list's row views. Each alarm id is the therapy id times ten plus the dose index, which ties a
 * deleted therapy to its alarms.
 */
package com.ixderio.zastarije;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TherapyTest extends Host {

    private static Activity enterTherapy(String ime, String doza) {
        Activity terapija = open(ActivityTerapija.class);
        ((EditText) terapija.findViewById(R.id.etImeTerapije)).setText(ime);
        ((EditText) terapija.findViewById(R.id.etDoza)).setText(doza);
        TimePicker time = terapija.findViewById(R.id.timePicker);
        time.setHour(8);
        time.setMinute(30);
        ((Spinner) terapija.findViewById(R.id.spinnerUcestalost)).setSelection(2);
        // With the spinner on its third frequency and the time at 08:30, saving yields three doses
        // eight hours apart.
        terapija.findViewById(R.id.btnSnimiTerapiju).performClick();
        return terapija;
    }

    private static void tap(View view) {
        // Uses a real touch pair rather than performClick. performClick runs the listener even on
        // a disabled view, while a disabled button ignores touches, so this behaves as a user's
        // touch would.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(10);
    }

    private static RecyclerView reminders() {
        Activity podsjetnik = open(PodsjetnikActivity.class);
        // Lets a second of posted main-looper work run before the rows are read.
        idle(1000);
        return podsjetnik.findViewById(R.id.recyclerViewTerapije);
    }

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static void storeTwoTherapies() {
        // Two entries: Aspirin three times a day from 08:30, and Brufen once at 20:00. Both use
        // the same JSON shape the form writes.
        prefs().edit().putString("listaTerapija", "[{\"id\":111111,\"ime\":\"Aspirin\",\"doza\":\"1 tableta\","
                + "\"ucestalost\":\"3 puta dnevno\",\"sat\":8,\"minuta\":30},{\"id\":222222,\"ime\":\"Brufen\","
                + "\"doza\":\"400 mg\",\"ucestalost\":\"1 put dnevno\",\"sat\":20,\"minuta\":0}]").apply();
    }

    @Test
    public void savedTherapyIsStoredWithAnAlarmPerDoseThenTheListOpens() throws Exception {
        Activity terapija = enterTherapy("Aspirin", "1 tableta");
        tap(terapija.findViewById(R.id.btnSnimiTerapiju)); // a second tap while the screen closes stores nothing

        JSONArray stored = new JSONArray(prefs().getString("listaTerapija", "[]"));
        assertEquals(1, stored.length());
        JSONObject entry = stored.getJSONObject(0);
        assertEquals("Aspirin", entry.getString("ime"));
        assertEquals("1 tableta", entry.getString("doza"));
        // The frequency is stored as the spinner's text, not its index.
        assertEquals(app().getResources().getStringArray(R.array.frequency_array)[2], entry.getString("ucestalost"));
        assertEquals(8, entry.getInt("sat"));
        assertEquals(30, entry.getInt("minuta"));

        List<String> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
            assertEquals("Aspirin", fired.getStringExtra("IME"));
            assertEquals("1 tableta", fired.getStringExtra("DOZA"));
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // Each alarm becomes "HH:MM k", where k is ALARM_ID minus ten times the therapy id;
            // for id 111111, ALARM_ID 1111112 gives k = 2.
            times.add(String.format("%02d:%02d %d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE),
                    fired.getIntExtra("ALARM_ID", 0) - entry.getInt("id") * 10));
        }
        times.sort(null);
        // String sort puts 00:30 first. k counts doses from 08:30 in 8-hour steps, so the third,
        // at 00:30, falls past midnight.
        assertEquals(List.of("00:30 2", "08:30 0", "16:30 1"), times);

        // Firing one dose's PendingIntent makes AlarmReceiver start the ringing service.
        alarms().getNextScheduledAlarm().operation.send();
        idle(10);
        assertEquals(AlarmRingtoneService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // The list opens and the form closes only after a delay that falls within these 3000 ms.
        idle(3000);
        assertEquals(PodsjetnikActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(terapija.isFinishing());
    }

    @Test
    public void blankDoseSavesAndSchedulesNothing() {
        enterTherapy("Aspirin", " ");
        // A dose made of spaces counts as blank: nothing is stored and nothing is scheduled.
        assertEquals("[]", prefs().getString("listaTerapija", "[]"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(spoken().contains("Niste popunili sve. Napišite ime lijeka i koliko ga pijete."));
    }

    @Test
    public void reminderListShowsEveryTherapyWithAllItsTimes() {
        storeTwoTherapies();
        RecyclerView list = reminders();
        assertEquals(2, list.getChildCount());
        assertEquals("Aspirin", row(list, 0, R.id.tvImeLijeka));
        assertEquals("1 tableta - 3 puta dnevno", row(list, 0, R.id.tvDozaUcestalost));
        // All of the entry's dose times are shown in dose order, running from 08:30 past midnight.
        assertEquals("08:30, 16:30, 00:30", row(list, 0, R.id.tvVrijeme));
        assertEquals("400 mg - 1 put dnevno", row(list, 1, R.id.tvDozaUcestalost));
        assertEquals("20:00", row(list, 1, R.id.tvVrijeme));
        // Only each therapy's first time is spoken, and zero minutes are left out, so 20:00 is
        // read as "20 sati".
        assertTrue(spoken().contains("U vašem podsjetniku se nalaze sledeći lijekovi. "
                + "Aspirin u 8 sati i 30 minuta. Brufen u 20 sati. "));
    }

    @Test
    public void emptyReminderListSaysSoAndHidesTheList() {
        RecyclerView list = reminders();
        TextView empty = ((View) list.getParent()).findViewById(R.id.tvPraznaLista);
        // An empty array replaces the list with the message, which is also spoken.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Vaš podsjetnik je prazan. Niste unijeli nijedan lijek.", empty.getText().toString());
        assertTrue(spoken().contains("Vaš podsjetnik je prazan. Niste unijeli nijedan lijek."));
    }

    @Test
    public void deletingARowRemovesOnlyThatTherapyAndItsAlarms() throws Exception {
        storeTwoTherapies();
        // The ids follow the therapy id times ten plus the dose index: 1111110 to 1111112 for
        // Aspirin, and 2222220 for Brufen.
        for (int i = 0; i < 3; i++) AlarmHelper.zakaziAlarm(app(), 1111110 + i, "Aspirin", "1 tableta", 8, 30);
        AlarmHelper.zakaziAlarm(app(), 2222220, "Brufen", "400 mg", 20, 0);
        RecyclerView list = reminders();

        list.getChildAt(0).findViewById(R.id.btnObrisi).performClick();
        idle(1000);
        JSONArray stored = new JSONArray(prefs().getString("listaTerapija", "[]"));
        assertEquals(1, stored.length());
        assertEquals("Brufen", stored.getJSONObject(0).getString("ime"));
        assertEquals(1, list.getChildCount());
        assertEquals("Brufen", row(list, 0, R.id.tvImeLijeka));
        // Deleting Aspirin cancels its three alarms by those ids and leaves Brufen's alarm.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(2222220, shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent().getIntExtra("ALARM_ID", 0));
    }
}
