/*
 * Keeps app settings as JSON rows in an SQLite database, with an in-memory map in front. init
 * loads each registered key from settings_v2, or from the older setting table when it is missing
 * there, and decodes it with Gson into that key's class. Reads come only from the map. Saves
 * update the map and then write the row through DatabaseSupplier, which opens the database lazily.
 * init must run before any database access, because getSupplier throws while no context is held.
 */
package com.telnelor.littlemonth.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SettingStore {
    private static final int SLEEP_TIME_MS = 30;
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "main.v1.db";
    private static final String TABLE_NAME_V1 = "setting";
    private static final String TABLE_NAME = "settings_v2";
    private static final String SCAccept_KEY = "scAcceptState";

    /**
     * Rows are found by user_id and record_key, which is the module and the key joined by an
     * underscore, such as app_scAcceptState. No constraint makes that pair unique.
     */
    private static final String VERSION_TABLE_CREATE = String.format("CREATE TABLE IF not exists `%s` (" +
            "id Integer  primary key AUTOINCREMENT," +
            "user_id Integer not null default 0," +
            "record_key varchar(64) not null," +
            "owner_id Integer not null default 0," +
            "status Integer not null default 1," +
            "module varchar(32) not null default 'app'," +
            "field_key varchar(64) not null," +
            "value TEXT not null," +
            "create_time BIGINT not null," +
            "update_time BIGINT not null" +
            ")", TABLE_NAME);
    private static Context appContext = null;

    private static final int GLOBAL_USER_ID = -1;
    private static final String MODULE_NAME = "app";

    private static final SettingStore MAIN_SETTING_STORE;
    /**
     * Lists the loadable keys and the class each JSON value decodes into. getSetting returns null
     * for any key not listed.
     */
    private static Map<String, Class<?>> storeFields = new HashMap<>();
    private boolean inited = false;
    /**
     * ConcurrentHashMap rejects null, so saveSetting needs a non-null value.
     */
    private Map<String, Object> dataMap = new ConcurrentHashMap<>();

    static {
        storeFields.put(SCAccept_KEY, SCAcceptStat.class);

        MAIN_SETTING_STORE = new SettingStore();
    }

    protected SettingStore() {
    }

    public static SettingStore getInstance() {
        return MAIN_SETTING_STORE;
    }

    /**
     * Clears the map before reloading from the database. If a stored value fails Gson parsing,
     * init throws and inited stays false.
     */
    public void init(Activity activity) {
        appContext = activity.getApplicationContext();
        dataMap.clear();
        getAll();
        inited = true;
    }

    /**
     * Closes the database and drops the context. The helper instance remains, so after the next
     * init the database reopens on first use.
     */
    public void destroy() {
        getSupplier().closeDatabase();
        appContext = null;
        inited = false;
    }

    private void getAll() {
        for (Map.Entry<String, Class<?>> entry : storeFields.entrySet()) {
            String data = getByKey(GLOBAL_USER_ID, entry.getKey());
            if (data != null) {
                dataMap.put(entry.getKey(), new Gson().fromJson(data, entry.getValue()));
            } else {
                data = getByKeyV1(entry.getKey());
                if (data != null) {
                    dataMap.put(entry.getKey(), new Gson().fromJson(data, entry.getValue()));
                }
            }
        }
    }

    public SCAcceptStat getSCAcceptState() {
        return (SCAcceptStat) getSetting(SCAccept_KEY);
    }

    public void saveSCAcceptState(SCAcceptStat state) {
        saveSetting(SCAccept_KEY, state);
    }

    private Object getSetting(String key) {
        if (storeFields.get(key) == null) {
            return null;
        }

        if (!dataMap.containsKey(key)) {
            return null;
        }
        return dataMap.get(key);
    }

    /**
     * The map is updated first, so reads see the new value even if the database write fails. store
     * only logs that failure.
     */
    private void saveSetting(String key, Object value) {
        dataMap.put(key, value);
        store(GLOBAL_USER_ID, key, new Gson().toJson(value));
    }

    private void store(int userId, String key, String value) {
        try {
            ContentValues val = new ContentValues();
            val.put("user_id", userId);
            val.put("record_key", String.format("%s_%s", MODULE_NAME, key));
            val.put("owner_id", userId);
            val.put("status", 1);
            val.put("module", MODULE_NAME);
            val.put("field_key", key);
            val.put("value", value);
            val.put("create_time", System.currentTimeMillis());
            // Both timestamps are set to now, so each save also resets create_time.
            val.put("update_time", System.currentTimeMillis());

            // No unique key covers a record, so its old row is deleted before the new one goes in.
            getSupplier()
                    .get()
                    .delete(TABLE_NAME, "user_id=? and record_key=?", new String[]{
                            String.valueOf(userId), String.format("%s_%s", MODULE_NAME, key)
                    });
            getSupplier()
                    .get()
                    .insertWithOnConflict(TABLE_NAME, null, val, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Log.e("Storage", "store error", e);
        }
    }

    /**
     * Returns the value of the first matching row, or null. Errors, including an uninitialized
     * store, are logged and also return null.
     */
    private String getByKey(int userId, String key) {
        try {
            try (Cursor cursor = getSupplier().get().query(TABLE_NAME, new String[]{
                    "value"
            }, "user_id=? and record_key=?", new String[]{
                    String.valueOf(userId), String.format("%s_%s", MODULE_NAME, key)
            }, null, null, null)) {
                if (!cursor.moveToFirst()) {
                    return null;
                }

                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e("Storage", "getByKey error", e);
        }
        return null;
    }

    /**
     * Looks up legacy rows by the key column alone, with no user or module. If the setting table
     * is absent, the query throws, the error is logged and null is returned.
     */
    private String getByKeyV1(String key) {
        try {
            try (Cursor cursor = getSupplier()
                    .get()
                    .query(TABLE_NAME_V1, new String[]{
                            "value"
                    }, "key=?", new String[]{
                            key
                    }, null, null, null)) {
                if (!cursor.moveToFirst()) {
                    return null;
                }

                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e("Storage", "getByKey error", e);
        }
        return null;
    }

    /**
     * Throws if init has not run or destroy has cleared the context. store and both readers catch
     * this and log it.
     */
    private DatabaseSupplier getSupplier() {
        if (appContext != null) {
            return DatabaseSupplier.getInstance(appContext);
        }
        throw new IllegalArgumentException("Storage not initialized yet, need to call Storage.init(context) in Application.");
    }

    /**
     * A lazily created singleton bound to the application context. get opens the database on
     * demand, and closeDatabase releases it.
     */
    private static class DatabaseSupplier extends SQLiteOpenHelper {
        private static DatabaseSupplier mInstance;
        private SQLiteDatabase mDb;
        private Context mContext;
        /**
         * 600 × 1024 × 1024 = 629,145,600 bytes, applied each time the database opens.
         */
        private long mMaximumDatabaseSize = 600 * 1024 * 1024;

        /**
         * Returns null if the first call passes a null context.
         */
        public static DatabaseSupplier getInstance(Context context) {
            if (mInstance == null) {
                synchronized (DatabaseSupplier.class) {
                    if (mInstance == null && context != null) {
                        mInstance = new DatabaseSupplier(context
                                .getApplicationContext());
                    }
                }
            }

            return mInstance;
        }

        DatabaseSupplier(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(VERSION_TABLE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        private synchronized boolean deleteDatabase() {
            closeDatabase();
            return mContext.deleteDatabase(DATABASE_NAME);
        }

        /**
         * Tries to open the database at most twice. The second try first deletes the database
         * file, losing every stored setting. A failed try waits 30 ms. If both tries fail, the
         * last SQLiteException is thrown to the caller.
         */
        private synchronized void ensureDatabase() {
            if (mDb != null && mDb.isOpen()) {
                return;
            }

            SQLiteException exception = null;
            for (int i = 0; i < 2; i++) {
                try {
                    if (i > 0) {
                        deleteDatabase();
                    }

                    mDb = getWritableDatabase();
                    break;
                } catch (SQLiteException e) {
                    exception = e;
                }

                try {
                    Thread.sleep(SLEEP_TIME_MS);
                } catch (InterruptedException interruptedException) {
                    Thread.currentThread().interrupt();
                }
            }

            if (mDb == null && exception != null) {
                throw exception;
            }

            if (mDb != null) {
                mDb.setMaximumSize(this.mMaximumDatabaseSize);
            }
        }

        public synchronized SQLiteDatabase get() {
            ensureDatabase();
            return mDb;
        }

        private synchronized void clearAndCloseDatabase() throws RuntimeException {
        }

        public synchronized int clear() {
            return 0;
        }

        /**
         * Setting mDb to null lets the next get reopen the database.
         */
        private synchronized void closeDatabase() {
            if (mDb != null && mDb.isOpen()) {
                mDb.close();
                mDb = null;
            }
        }
    }
}
