// Stand-in for LitePal: a query with an order, read back into model objects.
package org.litepal;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FluentQuery {

    private final String orderBy;

    FluentQuery(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * Only an order is set, so all rows return; LitePal also filters with where and limit.
     */
    public <T> List<T> find(Class<T> modelClass) {
        List<Field> fields = LitePal.columns(modelClass);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = LitePal.database(modelClass).query(modelClass.getSimpleName(), null, null, null, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                T row = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int i = cursor.getColumnIndexOrThrow(field.getName());
                    Class<?> t = field.getType();
                    if (cursor.isNull(i)) {
                        continue;
                    }
                    if (t == String.class) {
                        field.set(row, cursor.getString(i));
                    } else if (t == int.class) {
                        field.setInt(row, cursor.getInt(i));
                    } else if (t == long.class) {
                        field.setLong(row, cursor.getLong(i));
                    } else if (t == boolean.class) {
                        field.setBoolean(row, cursor.getInt(i) != 0);
                    } else if (t == float.class) {
                        field.setFloat(row, cursor.getFloat(i));
                    } else {
                        // Other types fall to setDouble, so short or Date fields throw, unlike
                        // LitePal.
                        field.setDouble(row, cursor.getDouble(i));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
