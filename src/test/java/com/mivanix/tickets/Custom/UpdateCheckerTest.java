/*
 * Checks UpdateChecker against settings JSON stored under pref_setting. It covers whether a newer
 * version is reported, the URLs, required flag and description it returns, and which store
 * section's version code it picks as feature flags are turned on. Each case stores its settings
 * first and then builds a fresh checker.
 */
package com.mivanix.tickets.Custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mivanix.tickets.features.FeatureFlags;
import com.mivanix.tickets.prefs.PrefManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * FeatureFlags.ENABLED is static, so clearing it after each test keeps one test's flags from
     * reaching the next.
     */
    @After
    public void resetFlags() {
        FeatureFlags.ENABLED.clear();
    }

    private void storeSettings(String json) {
        new PrefManager(context).putString("pref_setting", json);
    }

    @Test
    public void aNewerVersionCodeOfTheStoreInUseIsAnUpdate() {
        // The first answer is a section with version code 2 and every field set. Code 1 then
        // reports no update, and an empty settings object reports none either.
        storeSettings("{\"update\":{\"google\":{\"ver_code\":2,\"update_url_google\":\"https://play\","
                + "\"update_url_direct\":\"https://apk\",\"update_req\":true,\"description_update\":\"جدید\"}}}");
        UpdateChecker checker = new UpdateChecker(context);
        assertTrue(checker.isNewVersionAvailable());
        assertEquals("https://play", checker.getStoreUrl());
        assertEquals("https://apk", checker.getDirectUrl());
        assertTrue(checker.isUpdateRequired());
        assertEquals("جدید", checker.getDescription());

        storeSettings("{\"update\":{\"google\":{\"ver_code\":1}}}");
        assertFalse(new UpdateChecker(context).isNewVersionAvailable());
        storeSettings("{}");
        assertFalse(new UpdateChecker(context).isNewVersionAvailable());
    }

    @Test
    public void mayketWinsOverBazarAndGoogleIsTheFallback() {
        // Giving each section its own code makes the choice visible. With no flag the code is 3,
        // with the first flag it is 4, and adding the second flag gives 5 even though the first
        // flag is still on.
        storeSettings("{\"update\":{\"google\":{\"ver_code\":3},\"bazar\":{\"ver_code\":4},\"mayket\":{\"ver_code\":5}}}");
        assertEquals(3, new UpdateChecker(context).getVersionCode());
        FeatureFlags.ENABLED.add("F-bazar-in-app-purchase");
        assertEquals(4, new UpdateChecker(context).getVersionCode());
        FeatureFlags.ENABLED.add("F-mayket-in-app-purchase");
        assertEquals(5, new UpdateChecker(context).getVersionCode());
    }
}
