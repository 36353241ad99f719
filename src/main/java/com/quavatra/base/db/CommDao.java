/*
 * init must run before any static accessor, because each of them goes through the single helper
 * via dao(); calling init again replaces the helper. Tables are created when the open helper first
 * creates the database, using the model classes captured at init. An upgrade reruns that same
 * creation.
 */
package com.quavatra.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's local store: one SQLite database with a table for each model class handed to init.
 * Query errors are logged and answered with an empty list.
 */
public class CommDao extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "comm.db";
    /**
     * Raising this makes onUpgrade run, which only adds missing tables; existing tables keep their
     * columns.
     */
    private static final int DB_VERSION = 1;

    private static CommDao helper;

    /**
     * Read in onCreate, which runs when the database is first opened, possibly long after the
     * constructor.
     */
    private final Class<?>[] modelClasses;

    private CommDao(Context context, Class<?>[] modelClasses) {
        super(context, DB_NAME, null, DB_VERSION);
        this.modelClasses = modelClasses;
    }

    public static void init(Context context, Class<?>... modelClasses) {
        helper = new CommDao(context.getApplicationContext(), modelClasses);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> clazz : modelClasses) {
                // IfNotExists lets onUpgrade reuse this loop without failing on tables that
                // already exist.
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            }
        } catch (SQLException e) {
            // A table that cannot be created is fatal, and the exception escapes the database
            // open.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(database, connectionSource);
    }

    private static <T> Dao<T, Integer> dao(Class<T> clazz) throws SQLException {
        // Requires init to have run; helper is null until then.
        return helper.getDao(clazz);
    }

    @SuppressWarnings("unchecked")
    public static void createOrUpdateModel(BaseOrmModel model) {
        try {
            // Inserts unless a row with the model's id already exists, in which case that row is
            // updated; a new model starts with id 0, so it is inserted and gets its generated id.
            dao((Class<BaseOrmModel>) model.getClass()).createOrUpdate(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public static DeleteBuilder<BaseOrmModel, Integer> deleteBuilder(Class clazz) throws SQLException {
        // Unlike the query methods, this one passes SQLException on to the caller.
        return dao((Class<BaseOrmModel>) clazz).deleteBuilder();
    }

    /**
     * Rows whose columns equal every value of the map; the values go to SQLite as arguments.
     */
    public static <T> List<T> query(HashMap<String, Object> map, Class<T> clazz) {
        try {
            // Map keys are column names; for example, {objectId: "abc"} returns the rows whose
            // objectId column equals "abc".
            return dao(clazz).queryForFieldValuesArgs(map);
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static <T> List<T> queryAll(Class<T> clazz) {
        try {
            return dao(clazz).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
