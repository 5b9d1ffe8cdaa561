/*
 * Lets the user pick a point on a Google map and returns it to the calling activity. onCreate
 * styles the screen from stored settings, then checks the GPS provider and either shows a settings
 * dialog or starts the permission check. Once fine location is granted, loadMap asks for the map
 * and onMapReady builds and connects the location client. onConnected then places the first marker
 * and requests updates; the first update centres the camera and stops further updates.
 * selectedLatLng and selectedMarker are the shared state the map handlers update, and the confirm
 * button sends the selection back with a geocoded address.
 */
package com.mivanix.tickets.Module_Register;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mivanix.tickets.Custom.RtlHelper;
import com.mivanix.tickets.R;
import com.mivanix.tickets.Module_Register.dialogs.SettingsDialog;
import com.mivanix.tickets.prefs.PrefManager;
import com.mivanix.tickets.settings.AppSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Act_Map extends AppCompatActivity implements
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    SupportMapFragment mapFragment;
    GoogleApiClient apiClient;
    GoogleMap googleMap;
    LocationRequest locationRequest;
    /**
     * This is the one marker on the map; each handler removes it before adding a new one, so taps
     * never leave old markers behind.
     */
    Marker selectedMarker;
    /**
     * Stays null until it comes from the caller's extras, the last known location, the first
     * location update or a tap; the confirm button refuses to return while it is null.
     */
    LatLng selectedLatLng = null;

    TextView addTicketsText;
    TextView backText;
    TextView addTicketsIcon;
    TextView backIcon;
    LinearLayout backButton;

    PrefManager prefs;
    AppSettings settings;
    Typeface textTypeface;
    Typeface iconTypeface;

    /**المنت ها را تعريف ميکند*/
    public void initViews() {
        // Colors are stored as hex without the leading '#', so it is prefixed here;
        // Color.parseColor throws IllegalArgumentException if the stored value is not a valid
        // color.
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + settings.getSetting(AppSettings.actBgColorKey)));
        addTicketsText = findViewById(R.id.bar_txt_addtikets);
        backText = findViewById(R.id.bar_txt_back);
        addTicketsIcon = findViewById(R.id.bar_img_addtikets);
        backIcon = findViewById(R.id.bar_img_back);

        addTicketsText.setTypeface(textTypeface);
        backText.setTypeface(textTypeface);
        addTicketsIcon.setTypeface(iconTypeface);
        addTicketsIcon.setText(getResources().getString(R.string.font_awesome_map));
        backIcon.setTypeface(iconTypeface);
        backIcon.setText(getResources().getString(R.string.font_awesome_back));
        // The back arrow glyph is picked by layout direction, so it points the matching way in
        // right-to-left layouts.
        RtlHelper helper = new RtlHelper(this);
        if (helper.isRtl()) {
            backIcon.setText(getResources().getString(R.string.font_awesome_back));
        } else {
            backIcon.setText(getResources().getString(R.string.font_awesome_back_ltr));
        }
        backButton = findViewById(R.id.bar_rl_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        addTicketsText.setTextColor(Color.parseColor("#" + settings.getSetting(AppSettings.actTextColorKey)));
        backText.setTextColor(Color.parseColor("#" + settings.getSetting(AppSettings.actTextColorKey)));
        addTicketsIcon.setTextColor(Color.parseColor("#" + settings.getSetting(AppSettings.actTextColorKey)));
        backIcon.setTextColor(Color.parseColor("#" + settings.getSetting(AppSettings.actTextColorKey)));

    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMapCallBack) {
        // setMyLocationEnabled needs the location permission. This callback is only reached
        // through loadMap, which runs after the permission was granted or on versions below M,
        // where it is granted at install.
        googleMap = googleMapCallBack;
        googleMap.setMyLocationEnabled(true);
        // The client is built only once the map is ready, so apiClient stays null before that,
        // which onDestroy checks for.
        buildApiClient();
        // A position passed by the caller; 0 means none was given
        if (getIntent().getExtras().getDouble("lat") != 0 &&
                getIntent().getExtras().getDouble("lng") != 0) {
            // Because both values must differ from 0, a caller point with latitude 0 or longitude
            // 0 is ignored and the device location fills the selection instead.
            selectedLatLng = new LatLng(getIntent().getExtras().getDouble("lat")
                    , getIntent().getExtras().getDouble("lng"));
        }
        // Connecting is asynchronous; the result arrives in onConnected or onConnectionFailed.
        apiClient.connect();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onConnected(Bundle bundle) {
        // This is null when the device has no cached fix; then no marker is placed here and the
        // first onLocationChanged call places it.
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (lastLocation != null) {
            MarkerOptions options = new MarkerOptions();
            // A position passed by the caller wins over the device location, which only fills an
            // empty selection.
            if (selectedLatLng == null) {
                selectedLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                options.position(selectedLatLng);
                options.title("موقعیت جاری");
                options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
            } else {
                options.position(selectedLatLng);
                options.title("");
                options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
            }
            selectedMarker = googleMap.addMarker(options);
        }
        // A tap replaces both the marker and the selection that the confirm button returns.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (selectedMarker != null) {
                    selectedMarker.remove();
                }
                MarkerOptions options = new MarkerOptions();
                options.position(latLng);
                options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
                selectedMarker = googleMap.addMarker(options);
                selectedLatLng = latLng;
            }
        });

        googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // Without a location fix yet, the selection is kept and the map's default applies.
                if (googleMap.getMyLocation() == null) {
                    return false;
                }
                if (selectedMarker != null) {
                    selectedMarker.remove();
                }
                LatLng latLng = new LatLng(googleMap.getMyLocation().getLatitude(),googleMap.getMyLocation().getLongitude());
                MarkerOptions options = new MarkerOptions();
                options.position(latLng);
                options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
                selectedMarker = googleMap.addMarker(options);
                selectedLatLng = latLng;
                // Returning false lets the map still run its default move of the camera to the
                // device location.
                return false;
            }
        });

        // Asks for updates every 5000 ms and no faster than every 3000 ms. onLocationChanged
        // removes the request on its first call, so this delivers one fix.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(3000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // These toasts show the raw callback name; the screen stays open and no retry is made.
        Toast.makeText(this, "onConnectionSuspended", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(this, "onConnectionFailed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (selectedMarker != null) {
            selectedMarker.remove();
        }
        MarkerOptions options = new MarkerOptions();
        if (selectedLatLng == null) {
            selectedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            options.position(selectedLatLng);
            options.title("موقعیت جاری");
            options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
        } else {
            options.position(selectedLatLng);
            options.title("");
            options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
        }

        selectedMarker = googleMap.addMarker(options);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 11f));
        LocationServices
                .FusedLocationApi
                .removeLocationUpdates(apiClient, this);
    }

    /**
     * Registers this activity for connection callbacks and the LocationServices API; a new client
     * is built on each onMapReady call.
     */
    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient
                .Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * This request code is matched in onRequestPermissionsResult; any other code goes to the
     * superclass.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 124;

    private void loadMap() {
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.act_map_map);
        // getMapAsync calls onMapReady on this activity once the map is available.
        mapFragment.getMapAsync(this);
    }

    /**
     * Only fine location is checked. When it is missing, the system dialog is shown and the flow
     * continues in onRequestPermissionsResult; otherwise, and on versions below M, the map loads
     * at once.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needPermission = new ArrayList<>();
            List<String> missingPermissions = new ArrayList<>();

            if (!collectMissingPermission(missingPermissions, android.Manifest.permission.ACCESS_FINE_LOCATION))
                needPermission.add("ACCESS_FINE_LOCATION");
            if (missingPermissions.size() > 0) {
                requestPermissions(
                        missingPermissions.toArray(new String[missingPermissions.size()]),
                        REQUEST_PERMISSION_LOCATION);
            } else {
                loadMap();
            }
        } else {
            loadMap();
        }
    }

    private boolean collectMissingPermission(List<String> missing, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission is added to missing unless it is granted. The result is false only
            // when it is missing and no rationale would be shown.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                if (!shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        switch (requestCode) {
            case REQUEST_PERMISSION_LOCATION:
                // Collects the returned results per permission, so the fine location entry can be
                // looked up by name rather than by position.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResult[i]);
                }
                // The map is seeded with DENIED, so an empty result from an interrupted request
                // counts as refused and does not load the map.
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    loadMap();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(
                            getApplicationContext(),
                            "برای استفاده از این بخش نیاز به دسترسی " +
                                    "ACCESS_FINE_LOCATION" +
                                    " می باشد.",
                            Toast.LENGTH_LONG
                    ).show();
                    finish();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        prefs = new PrefManager(getBaseContext());
        // When nothing is stored under "pref_setting", this inline settings JSON supplies the
        // app_setting values, including the colors read below for the bar, status bar and button.
        settings = new AppSettings(prefs.getString("pref_setting",
                /*NON-NLS*/
                "{\"app_setting\":{\n" +
                        "\"sticky_price\":\"100\",\n" +
                        "\"str_tools_content\":\"\",\n" +
                        "\"str_about_content\":\"\",\n" +
                        "\"str_imgsplash\":\"\",\n" +
                        "\"str_delay_splash\":\"\",\n" +
                        "\"clr_main_bg\":\"ffffff\",\n" +
                        "\"clr_act_bg\":\"ce3b3c\",\n" +
                        "\"clr_act_text\":\"ffffff\",\n" +
                        "\"clr_tab_bg\":\"f7f7f7\",\n" +
                        "\"clr_tab_text\":\"5d5c5b\",\n" +
                        "\"clr_pbtn_bg\":\"eaeaea\",\n" +
                        "\"clr_pbtn_text\":\"000000\",\n" +
                        "\"clr_vip_text\":\"ce3b3c\",\n" +
                        "\"clr_sold_text\":\"ce3b3c\",\n" +
                        "\"str_tell_fields\":\"\"\n" +
                        "}}"));
        // The layout must be set before initViews and the button lookup, which call findViewById.
        setContentView(R.layout.act_map);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar takes the same background color as the bar.
            window.setStatusBarColor(Color.parseColor("#" + settings.getSetting(AppSettings.actBgColorKey)));
        }

        textTypeface = PrefManager.getTypeface(getBaseContext());
        // Icon views show glyph strings from resources, drawn with this icon font.
        iconTypeface = Typeface.createFromAsset(getAssets(), /*NON-NLS*/"font/fontawesome-webfont.ttf");
        initViews();

        Button btn = findViewById(R.id.act_map_btn);
        btn.setTypeface(textTypeface);
        btn.setBackgroundColor(Color.parseColor("#" + settings.getSetting(AppSettings.actBgColorKey)));
        btn.setTextColor(Color.parseColor("#" + settings.getSetting(AppSettings.actTextColorKey)));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLatLng != null) {
                    // The result starts as a copy of the incoming intent, so the caller's extras
                    // come back with lat and lng overwritten by the selection and name_street
                    // added; the caller must look for result code 2. The address is geocoded right
                    // here before returning.
                    Intent returnIntent = new Intent(getIntent());
                    returnIntent.putExtra("lat", selectedLatLng.latitude);
                    returnIntent.putExtra("lng", selectedLatLng.longitude);
                    returnIntent.putExtra("name_street", getAddressName(Act_Map.this,selectedLatLng.latitude,selectedLatLng.longitude));
                    setResult(2, returnIntent);
                    // onBackPressed finishes the activity, which delivers the result set above.
                    onBackPressed();
                } else {
                    Toast.makeText(Act_Map.this, "موقعیت انتخاب نشده است", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Only the GPS provider is checked; if it is off, the user is first offered the settings
        // screen.
        LocationManager locationManager =
                (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPS =
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGPS) {
            showLocationSettingsDialog();
        } else {
            requestLocationPermission();
        }

    }

    /**
     * Both dialog choices lead on to the permission check: the negative one directly, the positive
     * one through onActivityResult after the settings screen closes.
     */
    private void showLocationSettingsDialog() {
        SettingsDialog settingsDialog = new SettingsDialog(
                Act_Map.this,
                new SettingsDialog.SettingsDialogCallback() {
                    @Override
                    public void onPositive() {
                        // onActivityResult looks at the result code, not at this request
                        // code 0.
                        startActivityForResult(
                                new Intent(Settings.ACTION_SETTINGS),
                                0);
                    }

                    @Override
                    public void onNegative() {
                        requestLocationPermission();
                    }
                },
                "موقعیت یاب دستگاه را روشن کنید.",
                "تنظیمات گوشی",
                "انصراف");
        settingsDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This switches on resultCode, not requestCode. RESULT_CANCELED, which the settings
        // screen returns, restarts the permission flow, and any other result does nothing.
        switch (resultCode) {
            case RESULT_CANCELED:
                requestLocationPermission();
                break;
        }
    }

    /**
     * Reverse-geocodes one result and joins its province, city and street with commas, skipping
     * parts that are null or the literal string "null". For province P, no city and street S it
     * returns "P,S". With all three missing it returns an empty string, while no result or an
     * IOException returns the default placeholder.
     */
    public static String getAddressName(Context context, double lat, double lng) {
        String streetName = "نامشخص";
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);
            if (addressList == null || addressList.isEmpty()) {
                return streetName;
            }
            Address address = addressList.get(0);
            String provinceName = address.getAdminArea();
            String cityName = address.getLocality();
            String thoroughfare = address.getThoroughfare();
            // A missing province becomes "" so the joins below can test for an empty prefix.
            if (provinceName==null || provinceName.equals(/*NON-NLS*/"null")){
                provinceName ="";
            }
            String addressText = provinceName;
            if(cityName!=null && !cityName.equals(/*NON-NLS*/"null")){
                if(!addressText.equals("")){
                    addressText = addressText + "," + cityName;
                }else{
                    addressText = cityName;
                }
            }
            if(thoroughfare!=null && !thoroughfare.equals(/*NON-NLS*/"null")){
                if(!addressText.equals("")){
                    addressText = addressText + "," + thoroughfare;
                }else{
                    addressText = thoroughfare;
                }
            }
            streetName = addressText;
            return streetName;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return streetName;
    }


    @Override
    protected void onDestroy() {
        // Updates are only removed while connected, since the fused API needs a connected client;
        // disconnect runs either way.
        if (apiClient != null) {
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
