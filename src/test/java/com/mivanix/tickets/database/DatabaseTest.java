/*
 * Exercises CategoryDao and ProvinceDao against the database shipped with the app, on
 * Robolectric's application context. The tests rely on a later open seeing what an earlier replace
 * wrote. They also rely on the stored version_dbase preference deciding whether the shipped copy
 * is laid down again: lowering it from the stored 2 to 1 brings back the three shipped categories.
 * Each DAO is opened before its queries and closed after.
 */
package com.mivanix.tickets.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;

import com.mivanix.tickets.prefs.PrefManager;
import com.mivanix.tickets.settings.Category;
import com.mivanix.tickets.state.Province;
import com.mivanix.tickets.state.ProvinceDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Keeps only the names, so whole lists compare in order with one assertEquals.
     */
    private List<String> names(List<Category> categories) {
        List<String> names = new ArrayList<>();
        for (Category category : categories) {
            names.add(category.getName());
        }
        return names;
    }

    @Test
    public void categoriesComeFromTheShippedDatabaseAndCanBeReplaced() throws Exception {
        CategoryDao dao = new CategoryDao(context);
        dao.open();
        // A null selection must return every category, expected here in this order.
        assertEquals(List.of("خودرو", "املاک", "کالای دیجیتال"), names(dao.queryCategories(null)));
        // The selection is a raw SQL where clause; id_cat = 3 must pick the digital category,
        // whose json_ column comes back as the stored object text.
        ContentValues digital = Category.toContentValues(dao.queryCategories("id_cat = 3").get(0));
        assertEquals("digital", digital.getAsString("slug"));
        assertEquals(0, (int) digital.getAsInteger("parent"));
        assertEquals("mobile", digital.getAsString("icon"));
        assertEquals("{\"order\":3}", digital.getAsString("json_"));

        // The replacement must drop every existing row rather than merge, so only the new category
        // remains.
        dao.replaceCategories(List.of(new Category(9, "خدمات", "services", 0, "tool", new JSONObject())));
        assertEquals(List.of("خدمات"), names(dao.queryCategories(null)));
        dao.close();
    }

    @Test
    public void theDatabaseIsCopiedOncePerStoredVersionAndBadJsonGivesAnEmptyObject() throws Exception {
        CategoryDao dao = new CategoryDao(context);
        dao.open();
        // The first open in a fresh run must record version 2 in the preferences.
        assertEquals(2, new PrefManager(context).getInt("version_dbase", 0));
        dao.replaceCategories(List.of(new Category(9, "خدمات", "services", 0, "tool", new JSONObject())));
        dao.close();

        dao.open();
        assertEquals(List.of("خدمات"), names(dao.queryCategories(null)));
        // Writes unparsable text straight into json_ through the DAO's database field, going round
        // Category entirely.
        dao.database.execSQL("UPDATE cat SET json_ = ?", new Object[]{"not json"});
        // A json_ value that doesn't parse must come back as an empty object instead of failing
        // the query.
        assertEquals("{}", Category.toContentValues(dao.queryCategories(null).get(0)).getAsString("json_"));
        dao.close();

        // A stored version below 2 must make the next open copy the shipped database again, wiping
        // the replaced row.
        new PrefManager(context).putInt("version_dbase", 1);
        dao.open();
        assertEquals(3, dao.queryCategories(null).size());
        dao.close();
    }

    @Test
    public void provincesComeFromTheShippedDatabaseAndCanBeReplaced() {
        ProvinceDao dao = new ProvinceDao(context);
        dao.open();
        List<Province> provinces = dao.queryProvinces(null);
        assertEquals(3, provinces.size());
        assertEquals("تهران", provinces.get(0).getName());
        // Coordinates come back as doubles, so they are compared with a 1e-9 tolerance.
        assertEquals(35.6892, provinces.get(0).getLatitude(), 1e-9);
        assertEquals(51.389, provinces.get(0).getLongitude(), 1e-9);
        assertEquals("فارس", dao.queryProvinces("name = 'فارس'").get(0).getName());

        dao.replaceProvinces(List.of(new Province(0, "گیلان", 37.28, 49.59)));
        // Closed and reopened before checking, so the replacement must outlast the connection that
        // wrote it.
        dao.close();
        dao.open();
        provinces = dao.queryProvinces(null);
        assertEquals(1, provinces.size());
        assertEquals("گیلان", provinces.get(0).getName());
        assertEquals(49.59, provinces.get(0).getLongitude(), 1e-9);
        dao.close();
    }
}
