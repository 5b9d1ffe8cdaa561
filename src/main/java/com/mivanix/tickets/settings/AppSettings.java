/*
 * Wraps one JSON settings document and gives typed reads from it. The constructor parses the
 * string once into jSetting and caches its "update" object. Every getter then reads jSetting on
 * demand: most read inside the nested "app_setting" object, while bump packages, in-app payments
 * and cpbump options sit at the top level. Each getter catches JSON errors, prints them and
 * returns a fallback (a fixed string, the caller's default, an empty or partial list, an empty
 * string, or null for getBlogTab), so callers never receive a JSONException from a lookup. BlogTab
 * turns a small intermediate object into a title, a category id and a child flag, with a localized
 * default title.
 */
package com.mivanix.tickets.settings;

import android.content.Context;

import com.mivanix.tickets.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings {

    /**
     * Public static lookup keys and fallback strings for the getters; they are not final, so
     * assigning one at runtime changes every later lookup that passes it.
     */
    public static String cellTextColorKey = "clr_cell_txt";
    public static String cellPriceColorKey = "clr_cell_price";
    public static String priceFieldsKey = "str_price_fields";
    public static String emailHintKey = "str_hint_email";
    public static String blogCellBgColorKey = "COLOR_BLOG_CELL_BG";
    public static String blogCellTextColorKey = "COLOR_BLOG_CELL_TXT";
    public static String blogHeaderBgColorKey = "COLOR_BLOG_HEADER_BG";
    public static String blogHeaderTextColorKey = "COLOR_BLOG_HEADER_TXT";
    public static String blogFooterBgColorKey = "COLOR_BLOG_FOOTER_BG";
    public static String blogFooterTextColorKey = "COLOR_BLOG_FOOTER_TXT";
    public static String adsBgColorKey = "color_ads_bg";
    public static String adsTextColorKey = "color_ads_txt";
    public static String adsCatBgColorKey = "color_ads_cat_bg";
    public static String adsCatTextColorKey = "color_ads_cat_txt";
    public static String actSendBgColorKey = "color_act_send_bg";
    public static String defaultWhite = "FFFFFF";
    public static String defaultLightGray = "D7D7D7";
    public static String defaultBlack = "000000";
    public static String defaultDarkGray = "5F5F5F";
    public static String defaultWhiteText = "ffffff";
    public static String defaultDarkGrayText = "5F5F5F";
    public static String defaultWhiteSecondary = "ffffff";
    public static String defaultTranslucentWhite = "88ffffff";
    public static String defaultRed = "B80000";
    public static String defaultWhiteTertiary = "ffffff";
    public static String defaultBlue = "53A3FF";
    public static String defaultWhiteQuaternary = "ffffff";
    public static String defaultTranslucentBlack = "88000000";
    /**
     * Name of the nested object that getSetting, getSettingOrDefault, getSettingBoolean and
     * getSettingTextOrDefault read from; the other methods spell "app_setting" out literally, so
     * changing this field affects only those four.
     */
    public static String appSettingKey = "app_setting";
    public static String defaultPureRed = "ff0000";
    public static String splashImageKey = "str_imgsplash";
    public static String defaultWhiteFive = "ffffff";
    public static String splashDelayKey = "str_delay_splash";
    public static String defaultAmber = "FFB011";
    public static String categoryThemeKey = "category_them";
    public static String defaultWhiteSix = "ffffff";
    public static String mainBgColorKey = "clr_main_bg";
    public static String defaultSpringGreen = "00ff88";
    public static String actBgColorKey = "clr_act_bg";
    public static String defaultWhiteSeven = "ffffff";
    public static String actTextColorKey = "clr_act_text";
    public static String defaultWhiteEight = "ffffff";
    public static String tabBgColorKey = "clr_tab_bg";
    public static String defaultBlackAlt = "000000";
    public static String tabTextColorKey = "clr_tab_text";
    public static String mapFieldKey = "str_map_field";
    public static String tabTextSelectedColorKey = "clr_tab_text_selected";
    public static String filterMetaNameKey = "main_filter_meta_name";
    public static String pbtnBgColorKey = "clr_pbtn_bg";
    public static String filterMetaTitleKey = "main_filter_meta_title";
    public static String pbtnTextColorKey = "clr_pbtn_text";
    public static String firstLoginFilterKey = "first_login_filter_display";
    public static String vipTextColorKey = "clr_vip_text";
    public static String firstLoginCategoryFilterKey = "first_login_category_filter_display";
    public static String vipBgColorKey = "clr_vip_bg";
    public static String mainpageFilterKey = "mainpage_filter_display";
    public static String soldTextColorKey = "clr_sold_text";
    public static String mainpageCategoryFilterKey = "mainpage_category_filter_display";
    public static String soldBgColorKey = "clr_sold_bg";
    public static String inAppPaymentsKey = "in_app_payments";
    public static String statusTextColorKey = "clr_status_text";
    public static String defaultGreen = "00ff00";
    public static String statusBgColorKey = "clr_status_bg";
    public static String tellFieldsKey = "str_tell_fields";
    public static String marksRulesColorKey = "clr_marks_rules";
    public static String sendAdsFieldsBgColorKey = "clr_send_ads_fields_bg";
    public static String sendAdsFieldsTextColorKey = "clr_send_ads_fields_text";
    public static String manageAdBtnColorKey = "clr_btn_manage_ad";
    public static String cellBgColorKey = "clr_cell_bg";
    /**
     * Stays an empty object unless the constructor finds a non-null "update" entry, so getUpdate
     * never returns null.
     */
    private JSONObject updateJson = new JSONObject();
    /**
     * The whole parsed document; every getter reads from it and none writes to it.
     */
    JSONObject jSetting = new JSONObject();

    public AppSettings(String settingsJson) {
        // If parsing fails, the error is only printed and jSetting stays an empty object, so every
        // getter returns its fallback.
        try {
            jSetting = new JSONObject(settingsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any failure here, such as "update" holding a string instead of an object, is swallowed
        // and leaves updateJson empty.
        try {
            if (!jSetting.isNull("update")) {
                updateJson = jSetting.getJSONObject("update");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the trimmed key's value from app_setting, or the fixed string "eaeaea" when
     * app_setting or the key is missing or null; a present empty string is returned as is, and
     * non-string values come back as text through getString, e.g. 5 becomes "5".
     */
    public String getSetting(String key) {
        String value = "eaeaea";
        // Trimming lets " clr_cell_bg " match "clr_cell_bg"; a null key throws
        // NullPointerException here, outside the try.
        key = key.trim();
        try {
            JSONObject jApp = jSetting.getJSONObject(appSettingKey);
            if (!jApp.isNull(key)) {
                value = jApp.getString(key);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same lookup as getSetting, but with the caller's fallback; a blank stored value is returned
     * unchanged, unlike getSettingTextOrDefault.
     */
    public String getSettingOrDefault(String key, String default_value) {
        String value = default_value;
        key = key.trim();
        try {
            JSONObject jApp = jSetting.getJSONObject(appSettingKey);
            if (!jApp.isNull(key)) {
                value = jApp.getString(key);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Reads app_setting.default_image.image_list and returns "" if any level is missing or the
     * value is null; getDefaultImagePost does the same for image_post.
     */
    public String getDefaultImageList() {
        try {
            JSONObject jItem = jSetting.getJSONObject("app_setting");
            JSONObject json = jItem.getJSONObject("default_image");
            if (!json.isNull("image_list"))
                return json.getString("image_list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getDefaultImagePost() {
        try {
            JSONObject jItem = jSetting.getJSONObject("app_setting");
            JSONObject json = jItem.getJSONObject("default_image");
            if (!json.isNull("image_post"))
                return json.getString("image_post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the top-level package_bump array, where each element needs an int "id" plus pack_name,
     * description, price and bumps. A failure at element i returns the i packages already built:
     * if the third lacks "price", the list holds two.
     */
    public List<BumpPackage> getBumpPackages() {
        List<BumpPackage> packages = new ArrayList<>();
        try {
            JSONArray jContent = jSetting.getJSONArray("package_bump");
            for (int i = 0; i < jContent.length(); i++) {
                JSONObject jItem = jContent.getJSONObject(i);
                packages.add(new BumpPackage(jItem.getInt("id"),jItem.getString("pack_name"), jItem.getString("description"), jItem.getString("price"), jItem.getString("bumps")));
            }
            return packages;
        } catch (JSONException e) {
            e.printStackTrace();
            return packages;
        }
    }

    /**
     * Starts disabled with empty text and link, and overwrites only the fields present. Keys are
     * read in the order enable, btn_text, link, so an "enable" value that getBoolean cannot read
     * (such as "yes") aborts before the other two, which stay empty.
     */
    public SendRules getSendPostRules() {
        SendRules sendRules = new SendRules(false, "", "");
        try {
            JSONObject jApp = jSetting.getJSONObject("app_setting");
            JSONObject json = jApp.getJSONObject("send_post_rules");
            if (!json.isNull("enable")) {
                sendRules.enabled = json.getBoolean("enable");
            }
            if (!json.isNull("btn_text")) {
                sendRules.buttonText = json.getString("btn_text");
            }
            if (!json.isNull("link")) {
                sendRules.link = json.getString("link");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendRules;
    }

    /**
     * Same reading rules as getSendPostRules, applied to app_setting.send_register_rules.
     */
    public SendRules getSendRegisterRules() {
        SendRules sendRules = new SendRules(false, "", "");
        try {
            JSONObject jApp = jSetting.getJSONObject("app_setting");
            JSONObject json = jApp.getJSONObject("send_register_rules");
            if (!json.isNull("enable")) {
                sendRules.enabled = json.getBoolean("enable");
            }
            if (!json.isNull("btn_text")) {
                sendRules.buttonText = json.getString("btn_text");
            }
            if (!json.isNull("link")) {
                sendRules.link = json.getString("link");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendRules;
    }

    /**
     * Reads the top-level array named by inAppPaymentsKey; like getBumpPackages, an element
     * missing id, sku or price ends the loop and returns the products built so far.
     */
    public List<InAppProduct> getInAppPayments() {
        List<InAppProduct> packages = new ArrayList<>();
        try {
            JSONArray jContent = jSetting.getJSONArray(inAppPaymentsKey);
            for (int i = 0; i < jContent.length(); i++) {
                JSONObject jItem = jContent.getJSONObject(i);
                packages.add(new InAppProduct(jItem.getString("id"), jItem.getString("sku"), jItem.getString("price")));
            }
            return packages;
        } catch (JSONException e) {
            e.printStackTrace();
            return packages;
        }
    }

    /**
     * getBoolean takes a JSON boolean or the text true/false; any other value throws and leaves
     * the caller's default, which is also returned (even if null) when the key is absent.
     */
    public Boolean getSettingBoolean(String key, Boolean default_value) {
        Boolean value = default_value;
        key = key.trim();
        try {
            JSONObject jApp = jSetting.getJSONObject(appSettingKey);
            if (!jApp.isNull(key)) {
                value = jApp.getBoolean(key);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Because value starts as "", a missing key, a null, a missing app_setting and a
     * whitespace-only string all yield the default. For example, "  " gives the default here,
     * while getSettingOrDefault returns "  ".
     */
    public String getSettingTextOrDefault(String key, String default_value) {
        String value = "";
        key = key.trim();
        try {
            JSONObject jApp = jSetting.getJSONObject(appSettingKey);
            if (!jApp.isNull(key)) {
                value = jApp.getString(key);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // blank values fall back to the given default
        if (value.trim().equals("")) {
            value = default_value;
        }
        return value;
    }

    /**
     * Returns an empty array when app_setting or meta_user is missing or is not an array.
     */
    public JSONArray getMetaUser() {
        JSONArray json = new JSONArray();
        try {
            json = jSetting.getJSONObject("app_setting").getJSONArray("meta_user");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Copies blog_tab_title, blog_tab_catid and blog_tab_catid_child into the keys title, cat and
     * child for BlogTab, which applies the defaults. Returns null when app_setting is missing or
     * the child flag is not a boolean, so callers must check for null.
     */
    public BlogTab getBlogTab(Context context) {
        JSONObject jOut = new JSONObject();
        try {
            JSONObject json = jSetting.getJSONObject("app_setting");
            if (!json.isNull("blog_tab_title")) {
                jOut.put("title", json.getString("blog_tab_title"));
            }
            if (!json.isNull("blog_tab_catid")) {
                jOut.put("cat", json.getString("blog_tab_catid"));
            }
            if (!json.isNull("blog_tab_catid_child")) {
                jOut.put("child", json.getBoolean("blog_tab_catid_child"));
            }
            return new BlogTab(context,jOut);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the object cached by the constructor; it is empty when the document has no usable
     * "update".
     */
    public JSONObject getUpdate() {
        return updateJson;
    }

    /**
     * Reads the top-level cpbump_options object and copies each present key as text, in the listed
     * order. Missing keys keep whatever a new CpBumpOptions holds, and a missing cpbump_options
     * returns that object untouched.
     */
    public CpBumpOptions getCpBumpOptions() {
        CpBumpOptions out = new CpBumpOptions();
        try {
            JSONObject json = jSetting.getJSONObject("cpbump_options");
            if (!json.isNull("default_wait_hours")) {
                out.defaultWaitHours = json.getString("default_wait_hours");
            }
            if (!json.isNull("show_bump_in_loop")) {
                out.showBumpInLoop = json.getString("show_bump_in_loop");
            }
            if (!json.isNull("bump_form_help")) {
                out.bumpFormHelp = json.getString("bump_form_help");
            }
            if (!json.isNull("charge_for_bump")) {
                out.chargeForBump = json.getString("charge_for_bump");
            }
            if (!json.isNull("extend_expiration")) {
                out.extendExpiration = json.getString("extend_expiration");
            }
            if (!json.isNull("cpbump")) {
                out.cpbump = json.getString("cpbump");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Built only by getBlogTab; hasChild stays false unless "child" is given.
     */
    public static class BlogTab {
        public String title = "";
        public String categoryId = "0";
        public boolean hasChild = false;

        BlogTab(Context context, JSONObject json) {
            // The localized title is set first, so it remains when the json has no "title"; this
            // needs a Context that can reach resources.
            title = context.getResources().getString(R.string.mainpage_str_lerning);
            try {
                if (!json.isNull("title")) {
                    title = json.getString("title");
                }
                if (!json.isNull("cat")) {
                    categoryId = json.getString("cat");
                }
                if (!json.isNull("child")) {
                    hasChild = json.getBoolean("child");
                }
                // Normalizes an empty id, e.g. blog_tab_catid "" becomes "0", the same value used
                // when "cat" is absent.
                if (categoryId.equals("")) {
                    categoryId = "0";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
}
