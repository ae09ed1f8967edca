/*
 * Covers the two stored numbers, broj_osoba and broj_hitna in ZaStarijePrefs, and the separate
 * name-to-number phonebook in GlasovniImenik. ActivityBrojevi saves, reloads and deletes the pair,
 * and ActivityTelefon dials the family number as soon as it opens, then finishes. ActivityHitna
 * dials the emergency number from its button, and ActivityPostavke adds, lists and deletes
 * contacts. Dialogs are answered through their buttons, with a short idle so posted work runs.
 */
package com.ixderio.zastarije;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NumbersTest extends Host {

    private static Activity enterNumbers(String osoba, String hitna) {
        Activity brojevi = open(ActivityBrojevi.class);
        ((EditText) brojevi.findViewById(R.id.etBrojOsoba)).setText(osoba);
        ((EditText) brojevi.findViewById(R.id.etBrojHitna)).setText(hitna);
        brojevi.findViewById(R.id.btnSnimiBrojeve).performClick();
        return brojevi;
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Lets work that the dialog's click posts to the main looper run before the test checks
        // preferences.
        idle(10);
    }

    private static void assertDialled(String number) {
        Intent dial = shadowOf(app()).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    @Test
    public void savedNumbersShowAgainAndAreDialled() {
        Activity brojevi = enterNumbers("061111222", "124");
        // The screen finishes itself only after a delay that falls within these 2000 ms.
        idle(2000);
        assertTrue(brojevi.isFinishing());
        assertEquals("061111222", prefs().getString("broj_osoba", null));

        Activity again = open(ActivityBrojevi.class);
        assertEquals("061111222", shown(again, R.id.etBrojOsoba));
        assertEquals("124", shown(again, R.id.etBrojHitna));

        // No click is needed: opening this screen dials and then closes it.
        Activity telefon = Robolectric.buildActivity(ActivityTelefon.class).setup().get();
        assertDialled("061111222");
        assertTrue(telefon.isFinishing());

        Robolectric.buildActivity(ActivityHitna.class).setup().get().findViewById(R.id.btnPozoviHitnu).performClick();
        assertDialled("124");
    }

    @Test
    public void blankNumberSavesNothing() {
        // A number made of spaces counts as blank, and neither number is stored, not even the
        // valid one.
        enterNumbers("061111222", "  ");
        assertFalse(prefs().contains("broj_osoba"));
        assertTrue(spoken().contains("Molim vas, popunite oba broja telefona prije snimanja."));
    }

    @Test
    public void deleteNeKeepsAndDaRemovesBoth() {
        prefs().edit().putString("broj_osoba", "061111222").putString("broj_hitna", "124").apply();
        Activity brojevi = open(ActivityBrojevi.class);
        brojevi.findViewById(R.id.btnIzbrisiBrojeve).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("124", prefs().getString("broj_hitna", null));

        brojevi.findViewById(R.id.btnIzbrisiBrojeve).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Both keys are gone, leaving the preferences empty, and both fields are cleared.
        assertTrue(prefs().getAll().isEmpty());
        assertEquals("", shown(brojevi, R.id.etBrojOsoba));
        assertEquals("", shown(brojevi, R.id.etBrojHitna));
    }

    @Test
    public void withoutNumbersNothingIsDialled() {
        Activity telefon = Robolectric.buildActivity(ActivityTelefon.class).setup().get();
        // With no family number saved, the screen shows this toast and closes without dialling.
        assertEquals("Nema spremljen broj odgovorne osobe", ShadowToast.getTextOfLatestToast());
        assertTrue(telefon.isFinishing());

        Robolectric.buildActivity(ActivityHitna.class).setup().get().findViewById(R.id.btnPozoviHitnu).performClick();
        assertEquals(app().getString(R.string.no_emergency_number), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void phonebookAddsListsDeletesAndGoesBack() {
        Activity postavke = open(ActivityPostavke.class);
        // The third contact has a blank number and must be rejected, which leaves two rows.
        String[][] contacts = {{"Ana", "061111"}, {"Mujo", "062222"}, {"Suljo", " "}};
        for (String[] contact : contacts) {
            ((EditText) postavke.findViewById(R.id.editIme)).setText(contact[0]);
            ((EditText) postavke.findViewById(R.id.editBroj)).setText(contact[1]);
            postavke.findViewById(R.id.btnSacuvajKontakt).performClick();
        }
        ListView lista = postavke.findViewById(R.id.listaKontakata);
        assertEquals(2, lista.getCount());
        assertFalse(app().getSharedPreferences("GlasovniImenik", 0).contains("Suljo"));
        // The test does not rely on row order: it finds Ana's row and expects Mujo in the other
        // one.
        int ana = "Ana - 061111".equals(lista.getItemAtPosition(0)) ? 0 : 1;
        assertEquals("Mujo - 062222", lista.getItemAtPosition(1 - ana));

        // A row click asks for confirmation. Answering yes deletes that contact from both the list
        // and the stored phonebook, leaving only Mujo.
        lista.performItemClick(null, ana, ana);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, lista.getCount());
        assertEquals("Mujo - 062222", lista.getItemAtPosition(0));
        assertEquals("062222", app().getSharedPreferences("GlasovniImenik", 0).getString("Mujo", null));

        postavke.findViewById(R.id.btnVratiSe).performClick();
        assertTrue(postavke.isFinishing());
    }
}
