// Stand-in for LitePal: base class of models; save() inserts the object's fields as a row.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(getClass())) {
                values.putObject(field.getName(), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // This always inserts a new row; LitePal updates an object that is already saved.
        return LitePal.database(getClass()).insert(getClass().getSimpleName(), null, values) != -1;
    }
}
