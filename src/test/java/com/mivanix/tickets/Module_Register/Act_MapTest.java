/*
 * Drives Act_Map under Robolectric. It checks the bar colour and back arrow the screen takes on,
 * the dialog shown when GPS is off, the location permission flow, and the result returned once a
 * position is chosen. A shadow Geocoder returns whatever list a test sets, so address names do not
 * depend on a real geocoding service. The open helper sets the GPS provider state and the
 * permission before building the activity with zero coordinates and a caller tag.
 */
package com.mivanix.tickets.Module_Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.mivanix.tickets.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Act_MapTest.ShadowFixedGeocoder.class)
public class Act_MapTest {

    /** A Geocoder that finds the addresses a test gives it. */
    @Implements(Geocoder.class)
    public static class ShadowFixedGeocoder {
        /**
         * This list is static and shared by all tests, and nothing resets it. Each test that reads
         * an address therefore sets it first.
         */
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return addresses;
        }
    }

    /**
     * Fills only province, city and street, the parts that the expected address names are joined
     * from.
     */
    private static Address address(String province, String city, String street) {
        Address address = new Address(Locale.getDefault());
        address.setAdminArea(province);
        address.setLocality(city);
        address.setThoroughfare(street);
        return address;
    }

    /**
     * gps sets whether the GPS provider reports as enabled. granted grants fine location before
     * launch; when false, the permission is left ungranted so the activity has to ask. setup()
     * runs create through resume, so any startup dialog or permission request already exists when
     * this returns.
     */
    private Act_Map open(boolean gps, boolean granted) {
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_Map.class)
                .putExtra("lat", 0d).putExtra("lng", 0d).putExtra("caller", "register");
        return Robolectric.buildActivity(Act_Map.class, intent).setup().get();
    }

    @Test
    public void opensColouredFromSettingsAndReturnsTheChosenPosition() {
        Act_Map map = open(true, true);
        // These are the bar colour, arrow and text colour the activity applies at startup under
        // the default test configuration.
        assertEquals(0xffce3b3c, ((ColorDrawable) map.findViewById(R.id.bar).getBackground()).getColor());
        assertEquals("←", map.backIcon.getText().toString());
        assertEquals(0xffffffff, map.addTicketsText.getCurrentTextColor());
        assertNotNull(map.mapFragment);

        Button button = map.findViewById(R.id.act_map_btn);
        // With no position chosen, the click only shows a toast and sets no result.
        button.performClick();
        assertEquals("موقعیت انتخاب نشده است", ShadowToast.getTextOfLatestToast());

        ShadowFixedGeocoder.addresses = List.of(address("تهران", "تهران", "ولیعصر"));
        // Sets the chosen position directly, as a tap on the map would, and gives the geocoder one
        // address to find.
        map.selectedLatLng = new LatLng(35.7, 51.4);
        button.performClick();
        // With a position set, the click returns result code 2. The result carries the
        // coordinates, the geocoded parts joined by commas, and the caller tag taken from the
        // launching intent.
        assertEquals(2, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals(35.7, result.getDoubleExtra("lat", 0), 0);
        assertEquals(51.4, result.getDoubleExtra("lng", 0), 0);
        assertEquals("تهران,تهران,ولیعصر", result.getStringExtra("name_street"));
        assertEquals("register", result.getStringExtra("caller"));
    }

    @Test
    @Config(qualifiers = "fa")
    public void theBackArrowPointsRightInRtl() {
        assertEquals("→", open(true, true).backIcon.getText().toString());
    }

    @Test
    public void gpsOffAsksToOpenSettingsThenForThePermission() {
        Act_Map map = open(false, false);
        // With GPS off, the activity shows a dialog before anything else, and its positive button
        // opens the system settings screen.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("موقعیت یاب دستگاه را روشن کنید.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, before the test looks at started
        // activities.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
        // Returning from settings leads straight to the fine location permission request.
        map.onActivityResult(0, 0, null);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);

        // A second activity covers the negative button. Declining the dialog still leads to the
        // permission request.
        Act_Map other = open(false, false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(other).getLastRequestedPermission());
    }

    @Test
    public void aRefusedPermissionClosesTheScreenAndAGrantedOneLoadsTheMap() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        Act_Map refused = open(true, false);
        assertNotNull(shadowOf(refused).getLastRequestedPermission());
        // A denial shows a toast naming the permission and finishes the screen.
        refused.onRequestPermissionsResult(124, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ACCESS_FINE_LOCATION"));
        assertTrue(refused.isFinishing());

        Act_Map interrupted = open(true, false);
        // Empty arrays, as when the request is interrupted, also finish the screen, and no map
        // fragment is created.
        interrupted.onRequestPermissionsResult(124, new String[0], new int[0]);
        assertNull(interrupted.mapFragment);
        assertTrue(interrupted.isFinishing());

        Act_Map granted = open(true, false);
        // Only a grant creates the map fragment.
        granted.onRequestPermissionsResult(124, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(granted.mapFragment);
    }

    @Test
    public void addressNameJoinsTheFoundPartsOrSaysUnknown() {
        // Null parts are skipped. Province and street join as two parts, a city alone stands with
        // no comma, and an empty list gives the fixed unknown text.
        ShadowFixedGeocoder.addresses = List.of(address("فارس", null, "زند"));
        assertEquals("فارس,زند", Act_Map.getAddressName(RuntimeEnvironment.getApplication(), 29.6, 52.5));
        ShadowFixedGeocoder.addresses = List.of(address(null, "شیراز", null));
        assertEquals("شیراز", Act_Map.getAddressName(RuntimeEnvironment.getApplication(), 29.6, 52.5));
        ShadowFixedGeocoder.addresses = new ArrayList<>();
        assertEquals("نامشخص", Act_Map.getAddressName(RuntimeEnvironment.getApplication(), 29.6, 52.5));
    }
}
