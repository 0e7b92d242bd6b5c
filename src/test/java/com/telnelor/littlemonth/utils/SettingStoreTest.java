/*
 * Robolectric tests of SettingStore's consent storage. Before each test the static database
 * supplier is reset by reflection, each test initialises the singleton with an activity, and the
 * singleton is destroyed afterwards. They check that a saved SCAcceptStat reads back after destroy
 * and init, that a second save replaces the row rather than adding one, and that a save made
 * before init is not kept.
 */
package com.telnelor.littlemonth.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.telnelor.littlemonth.MainActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingStoreTest {

    private static SCAcceptStat state(long time) {
        SCAcceptStat state = new SCAcceptStat();
        state.setAccepted(true);
        state.setTime(time);
        return state;
    }

    private static Activity activity() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Each test is a new process to the store: its database helper starts over in this test's data dir. */
    @Before
    public void newProcess() throws Exception {
        // The nested class and field are found by name, so renaming DatabaseSupplier or mInstance
        // breaks every test here at setup.
        Field instance = Class.forName(SettingStore.class.getName() + "$DatabaseSupplier").getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        SettingStore.getInstance().destroy();
    }

    @Test
    public void consentStateSurvivesReload() {
        SettingStore store = SettingStore.getInstance();
        store.init(activity());
        store.saveSCAcceptState(state(1000L));
        // destroy then init reopens the store, so the read below has to come back through the
        // database.
        store.destroy();

        store.init(activity());
        SCAcceptStat read = store.getSCAcceptState();
        assertTrue(read.isAccepted());
        assertEquals(1000L, read.getTime());
    }

    @Test
    public void secondSaveReplacesTheRow() {
        SettingStore store = SettingStore.getInstance();
        Activity activity = activity();
        store.init(activity);
        store.saveSCAcceptState(state(1L));
        store.saveSCAcceptState(state(2L));
        store.destroy();

        store.init(activity);
        assertEquals(2L, store.getSCAcceptState().getTime());
        // Opens the database file directly and read-only to count rows outside the store's API;
        // after two saves exactly one settings_v2 row keyed app_scAcceptState must exist.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("main.v1.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            assertEquals(1L, DatabaseUtils.queryNumEntries(db, "settings_v2", "record_key=?", new String[]{"app_scAcceptState"}));
        } finally {
            db.close();
        }
    }

    @Test
    public void nothingIsKeptBeforeInit() {
        // new SettingStore() bypasses getInstance and is never initialised, so get returns null
        // and the save below is not kept.
        SettingStore fresh = new SettingStore();
        assertNull(fresh.getSCAcceptState());
        fresh.saveSCAcceptState(state(777L));

        SettingStore reloaded = new SettingStore();
        reloaded.init(activity());
        // A second instance initialised afterwards sees nothing from the save made before init.
        assertNull(reloaded.getSCAcceptState());
    }
}
