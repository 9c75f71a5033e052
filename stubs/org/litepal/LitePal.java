// Stand-in for LitePal: one SQLite database with a table per model class.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePal {

    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        // The name and version are fixed here and onUpgrade does nothing, unlike LitePal, which
        // takes both from litepal.xml and alters tables when the version changes.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static FluentQuery order(String orderBy) {
        return new FluentQuery(orderBy);
    }

    /** Internal (used by FluentQuery and LitePalSupport): the database, with the model's table created. */
    public static SQLiteDatabase database(Class<?> model) {
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(model.getSimpleName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(model)) {
            Class<?> t = field.getType();
            String type = t == String.class ? "TEXT" : t == float.class || t == double.class ? "REAL" : "INTEGER";
            sql.append(", ").append(field.getName()).append(' ').append(type);
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    /** Internal: the model's declared non-static, non-transient fields of a supported type. */
    public static List<Field> columns(Class<?> model) {
        List<Field> fields = new ArrayList<>();
        for (Field field : model.getDeclaredFields()) {
            Class<?> t = field.getType();
            boolean supported = t == String.class || t == int.class || t == long.class || t == boolean.class
                    || t == float.class || t == double.class;
            if (supported && (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
