/*
 * Launches the launcher menu, checks its spoken greeting, switches the language and walks each
 * listed menu button to the screen it opens.
 */
package com.ixderio.zastarije;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainMenuTest extends Host {

    @Test
    public void launcherMenuSpeaksAndOpensEachScreen() throws Exception {
        Activity menu = launch();
        assertTrue(spoken().contains("Glavni meni. Odaberite opciju dodirom na ekran."));

        ((Spinner) menu.findViewById(R.id.spJezik)).setSelection(2);
        // The spinner was set to index 2, English, which this button saves and announces by both
        // toast and speech.
        menu.findViewById(R.id.btnSnimiJezik).performClick();
        assertEquals("Jezik postavljen na: English", ShadowToast.getTextOfLatestToast());
        assertTrue(spoken().contains("Jezik postavljen na: English"));

        int[] buttons = {R.id.btnAdminPostavke, R.id.btnBrojevi, R.id.btnPodsjetnik, R.id.btnTerapija, R.id.btnLokacija};
        Class<?>[] screens = {ActivityPostavke.class, ActivityBrojevi.class, PodsjetnikActivity.class,
                ActivityTerapija.class, ActivityLokacija.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // Each button only schedules its screen: nothing starts until 800 ms of the main
            // looper have passed.
            assertNull(shadowOf(app()).getNextStartedActivity());
            idle(800);
            assertEquals(screens[i].getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
        // Checked after the loop, since the speech list keeps every line said so far.
        assertTrue(spoken().contains("Otvaram mapu i vašu lokaciju"));
    }
}
