/*
 * Checks the three places that text the family number stored under broj_osoba: the location
 * screen, the fallback screen and SMSHelper. Each helper drives a screen through its button, and
 * every case asserts on the last message the shadow SmsManager recorded. A missing number,
 * permission or GPS position therefore has to leave that message null.
 */
package com.ixderio.zastarije;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;

public class FamilySmsTest extends Host {

    private static Activity sendLocation(Location gpsFix) {
        ShadowLocationManager locations = shadowOf(app().getSystemService(LocationManager.class));
        // Both providers are on but only GPS gets a last known location, so a sent text shows the
        // screen read the GPS one.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, gpsFix);
        Activity lokacija = Robolectric.buildActivity(ActivityLokacija.class).setup().get();
        lokacija.findViewById(R.id.btnPosaljiLokaciju).performClick();
        return lokacija;
    }

    private static Location fix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(43.856123456789);
        location.setLongitude(18.413456789012);
        return location;
    }

    @Test
    public void locationIsTextedToTheSavedFamilyNumber() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        saveFamilyNumber();
        Activity lokacija = sendLocation(fix());
        // All twelve decimals of each coordinate are kept in the text.
        assertEquals("061222333: POMOĆ! Moja lokacija: https://www.google.com/maps?q=43.856123456789,18.413456789012",
                lastSms());
        // The 83-character text has a letter outside the GSM alphabet, so it goes out in two
        // 16-bit parts of at most 67 characters.
        assertEquals(2, sms().getLastSentMultipartTextMessageParams().getParts().size());
        assertEquals("Lokacija poslana!", shown(lokacija, R.id.tvLokacija));
    }

    @Test
    public void noFixSendsNothingAndAsksForLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        saveFamilyNumber();
        Activity lokacija = sendLocation(null);
        assertEquals("Uključite lokaciju (GPS)!", shown(lokacija, R.id.tvLokacija));
        assertNull(lastSms());
    }

    @Test
    public void withoutPermissionItIsRequestedAndNothingSent() {
        saveFamilyNumber();
        Activity lokacija = sendLocation(fix());
        // Without the grant, the screen first asks for fine location and sends nothing.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(lokacija).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(lastSms());
    }

    @Test
    public void withoutSavedNumberNoLocationIsSent() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        sendLocation(fix());
        assertNull(lastSms());
    }

    private static Activity fallback() {
        // The screen takes its therapy from these two extras.
        Intent intent = new Intent(app(), ActivityFallback.class)
                .putExtra("imeTerapije", "Aspirin").putExtra("dozaTerapije", "1 tableta");
        Activity activity = Robolectric.buildActivity(ActivityFallback.class, intent).setup().get();
        activity.findViewById(R.id.btnPosaljiSMS).performClick();
        return activity;
    }

    @Test
    public void fallbackMessageIsShownAndTextedToTheFamily() {
        saveFamilyNumber();
        // The expected text is the resource message, a space, then the name and the dose in
        // parentheses.
        String message = app().getString(R.string.fallback_message) + " Aspirin (1 tableta)";
        assertEquals(message, shown(fallback(), R.id.tvPorukaFallback));
        assertEquals("061222333: " + message, lastSms());
    }

    @Test
    public void fallbackWithoutSavedNumberSendsNothing() {
        fallback();
        assertNull(lastSms());
    }

    @Test
    public void smsHelperTextsTheFamilyOnlyWhenANumberIsSaved() {
        // The same call is made twice: first with no number saved, where nothing is sent, then
        // with one saved.
        SMSHelper.posaljiSMS(app(), "Aspirin", "08:30");
        assertNull(lastSms());

        saveFamilyNumber();
        SMSHelper.posaljiSMS(app(), "Aspirin", "08:30");
        // The name appears in quotes, followed by the time in parentheses.
        assertEquals("061222333: Obavijest: terapija \"Aspirin\" (08:30) nije potvrđena!", lastSms());
    }
}
