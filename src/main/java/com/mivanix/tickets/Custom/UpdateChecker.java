/*
 * Reads the update section of the app settings stored under the preference key "pref_setting" and
 * exposes it through getters. The constructor picks one store section by feature flag: it checks
 * the mayket flag first, then bazar, and otherwise uses google. The chosen load method copies that
 * section's fields over the defaults. isNewVersionAvailable compares the loaded version code with
 * the installed app's versionCode, so it only reflects what the constructor loaded.
 */
package com.mivanix.tickets.Custom;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mivanix.tickets.features.FeatureFlags;
import com.mivanix.tickets.prefs.PrefManager;
import com.mivanix.tickets.settings.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {
    AppSettings settings;
    Context context;
    /**
     * These defaults are kept when a key is missing or JSON null, since JSONObject.isNull is true
     * in both cases, or when parsing stops early.
     */
    String storeUrl = "";
    String directUrl = "";
    String description = "";
    boolean updateRequired = false;
    int versionCode = 0;

    public UpdateChecker(Context c) {
        context = c;
        PrefManager prefs = new PrefManager(context);
        settings = new AppSettings(prefs.getString("pref_setting", ""));
        if(FeatureFlags.isEnabled("F-mayket-in-app-purchase")){
            loadMayketUpdate();
            return;
        }
        if(FeatureFlags.isEnabled("F-bazar-in-app-purchase")){
            loadBazarUpdate();
            return;
        }
        loadGoogleUpdate();
    }

    private void loadBazarUpdate() {
        try {
            // A missing section or a wrongly typed value throws JSONException. Fields set before
            // the throw keep their new values and the rest stay at their defaults: a bad
            // update_req leaves versionCode, storeUrl and directUrl set but description empty.
            JSONObject json_update = settings.getUpdate().getJSONObject("bazar");
            if (!json_update.isNull("ver_code"))
                versionCode = json_update.getInt("ver_code");
            // Only the store URL key differs between the three load methods; the other keys are
            // shared.
            if (!json_update.isNull("update_url_bazar"))
                storeUrl = json_update.getString("update_url_bazar");
            if(!json_update.isNull("update_url_direct"))
                directUrl = json_update.getString("update_url_direct");
            if (!json_update.isNull("update_req"))
                updateRequired = json_update.getBoolean("update_req");
            if (!json_update.isNull("description_update"))
                description = json_update.getString("description_update");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void loadGoogleUpdate() {
        try {
            JSONObject json_update = settings.getUpdate().getJSONObject("google");
            if (!json_update.isNull("ver_code"))
                versionCode = json_update.getInt("ver_code");
            if (!json_update.isNull("update_url_google"))
                storeUrl = json_update.getString("update_url_google");
            if(!json_update.isNull("update_url_direct"))
                directUrl = json_update.getString("update_url_direct");
            if (!json_update.isNull("update_req"))
                updateRequired = json_update.getBoolean("update_req");
            if (!json_update.isNull("description_update"))
                description = json_update.getString("description_update");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void loadMayketUpdate() {
        try {
            JSONObject json_update = settings.getUpdate().getJSONObject("mayket");
            if (!json_update.isNull("ver_code"))
                versionCode = json_update.getInt("ver_code");
            if (!json_update.isNull("update_url_mayket"))
                storeUrl = json_update.getString("update_url_mayket");
            if(!json_update.isNull("update_url_direct"))
                directUrl = json_update.getString("update_url_direct");
            if (!json_update.isNull("update_req"))
                updateRequired = json_update.getBoolean("update_req");
            if (!json_update.isNull("description_update"))
                description = json_update.getString("description_update");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public String getDescription() {
        return description;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isUpdateRequired() {
        return updateRequired;
    }

    /**
     * Returns a boxed Boolean. The installed code falls back to "0" if the package lookup fails,
     * then is parsed back to int for the comparison. Remote 42 over installed 40 gives true and
     * equal codes give false. With no ver_code loaded the remote side is 0, so any positive
     * installed code gives false.
     */
    public Boolean isNewVersionAvailable() {
        int remoteVersionCode = 0;
        String version = "0";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = Integer.toString(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            remoteVersionCode = getVersionCode();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (remoteVersionCode > Integer.parseInt(version)) {
            return true;
        }
        return false;
    }
}
