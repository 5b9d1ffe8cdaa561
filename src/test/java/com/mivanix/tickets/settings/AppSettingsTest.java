/*
 * Feeds AppSettings hand-written settings JSON and checks every getter. The first test fills every
 * key. The second gives blank, wrongly typed, partial or absent values and expects fallbacks
 * instead of exceptions: a default colour, the caller's default, empty strings, empty lists and
 * arrays, a default blog tab, or null. Several getters return small value objects whose public
 * fields are read directly.
 */
package com.mivanix.tickets.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyGetterReadsItsValue() throws Exception {
        AppSettings settings = new AppSettings("{\"app_setting\":{"
                + "\"clr_act_bg\":\"ce3b3c\",\"count\":12,\"flag\":true,"
                + "\"default_image\":{\"image_list\":\"list.png\",\"image_post\":\"post.png\"},"
                + "\"send_post_rules\":{\"enable\":true,\"btn_text\":\"قوانین\",\"link\":\"https://rules\"},"
                + "\"send_register_rules\":{\"enable\":false,\"link\":\"https://register\"},"
                + "\"meta_user\":[{\"name\":\"phone\"}],"
                + "\"blog_tab_title\":\"بلاگ\",\"blog_tab_catid\":\"7\",\"blog_tab_catid_child\":true},"
                + "\"update\":{\"google\":{\"ver_code\":5}},"
                + "\"package_bump\":[{\"id\":1,\"pack_name\":\"طلایی\",\"description\":\"d\",\"price\":\"10\",\"bumps\":\"3\"}],"
                + "\"in_app_payments\":[{\"id\":\"p1\",\"sku\":\"sku1\",\"price\":\"100\"}],"
                + "\"cpbump_options\":{\"default_wait_hours\":\"24\",\"show_bump_in_loop\":\"1\",\"bump_form_help\":\"h\","
                + "\"charge_for_bump\":\"0\",\"extend_expiration\":\"1\",\"cpbump\":\"on\"}}");
        // The key is trimmed before lookup, so the padded key still finds clr_act_bg.
        assertEquals("ce3b3c", settings.getSetting(" clr_act_bg "));
        // A number value must come back as its decimal text from both text getters.
        assertEquals("12", settings.getSettingOrDefault("count", "0"));
        assertEquals("12", settings.getSettingTextOrDefault("count", "0"));
        assertTrue(settings.getSettingBoolean("flag", false));
        assertEquals("list.png", settings.getDefaultImageList());
        assertEquals("post.png", settings.getDefaultImagePost());

        SendRules post = settings.getSendPostRules();
        assertTrue(post.enabled);
        assertEquals("قوانین", post.buttonText);
        assertEquals("https://rules", post.link);
        SendRules register = settings.getSendRegisterRules();
        assertFalse(register.enabled);
        // A missing btn_text must give an empty string while the link beside it is still read.
        assertEquals("", register.buttonText);
        assertEquals("https://register", register.link);

        List<BumpPackage> bumps = settings.getBumpPackages();
        assertEquals(1, bumps.size());
        assertEquals("طلایی", bumps.get(0).name);
        assertEquals("3", bumps.get(0).bumps);
        assertEquals("sku1", settings.getInAppPayments().get(0).sku);
        assertEquals("phone", settings.getMetaUser().getJSONObject(0).getString("name"));

        // With all three blog keys present, the tab must use them as given; the context is only
        // needed for the fallback case.
        AppSettings.BlogTab blog = settings.getBlogTab(context);
        assertEquals("بلاگ", blog.title);
        assertEquals("7", blog.categoryId);
        assertTrue(blog.hasChild);
        // The update section comes back as its raw JSONObject.
        assertEquals(5, settings.getUpdate().getJSONObject("google").getInt("ver_code"));

        CpBumpOptions options = settings.getCpBumpOptions();
        assertEquals("24", options.defaultWaitHours);
        assertEquals("1", options.showBumpInLoop);
        assertEquals("h", options.bumpFormHelp);
        assertEquals("0", options.chargeForBump);
        assertEquals("1", options.extendExpiration);
        assertEquals("on", options.cpbump);
    }

    @Test
    public void missingBlankOrMalformedValuesFallBack() {
        // flag holds the string yes instead of a boolean, and the second bump package has no field
        // but id.
        AppSettings settings = new AppSettings("{\"app_setting\":{\"blank\":\" \",\"flag\":\"yes\","
                + "\"send_post_rules\":{\"enable\":\"yes\",\"btn_text\":\"b\"}},"
                + "\"package_bump\":[{\"id\":1,\"pack_name\":\"a\",\"description\":\"d\",\"price\":\"1\",\"bumps\":\"1\"},{\"id\":2},"
                + "{\"id\":3,\"pack_name\":\"c\",\"description\":\"d\",\"price\":\"1\",\"bumps\":\"1\"}]}");
        // An absent key falls back to the fixed colour eaeaea instead of null.
        assertEquals("eaeaea", settings.getSetting("missing"));
        // getSettingOrDefault keeps a blank value as it is, while getSettingTextOrDefault treats
        // blank the same as missing.
        assertEquals(" ", settings.getSettingOrDefault("blank", "d"));
        assertEquals("d", settings.getSettingTextOrDefault("blank", "d"));
        assertEquals("d", settings.getSettingTextOrDefault("missing", "d"));
        // A value that isn't a boolean must give back the caller's default, here null.
        assertNull(settings.getSettingBoolean("flag", null));
        assertEquals("", settings.getDefaultImageList());
        // enable given as the string yes must count as false, and buttonText must fall back to
        // empty even though btn_text is present.
        assertFalse(settings.getSendPostRules().enabled);
        assertEquals("", settings.getSendPostRules().buttonText);
        // Reading must stop at the first incomplete package, so package 3, though complete, is not
        // counted: only package 1 remains.
        assertEquals(1, settings.getBumpPackages().size());
        assertEquals(0, settings.getInAppPayments().size());
        assertEquals(0, settings.getMetaUser().length());
        assertEquals(0, settings.getUpdate().length());
        assertEquals("", settings.getCpBumpOptions().cpbump);

        // With no blog keys in app_setting, the tab must default to the fixed title below,
        // category 0 and no children.
        AppSettings.BlogTab blog = settings.getBlogTab(context);
        assertEquals("آموزش", blog.title);
        assertEquals("0", blog.categoryId);
        assertFalse(blog.hasChild);
        // Without an app_setting object at all there is no blog tab.
        assertNull(new AppSettings("{}").getBlogTab(context));
        // Even an empty string, which isn't valid JSON, must give the default background colour.
        assertEquals("eaeaea", new AppSettings("").getSetting(AppSettings.actBgColorKey));
    }
}
