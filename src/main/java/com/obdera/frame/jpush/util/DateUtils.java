/*
 * Stores a push category name and a push style name, each in its own table, through the shared
 * DatabaseUtil instance. Each method first runs an update with no selection and inserts a new row
 * only when that update reports zero or fewer affected rows.
 */
package com.obdera.frame.jpush.util;

import android.content.ContentValues;

import com.obdera.frame.db.DatabaseUtil;
import com.obdera.frame.jpush.entity.CategoryInfo;
import com.obdera.frame.jpush.entity.StyleInfo;

public class DateUtils {
    /**
     * 更新推送类别
     */
    public static void updateCategory(CategoryInfo category) {
        String tableName = "jpush_catefory";

        ContentValues values = new ContentValues();

        values.put("categoryName", category.getCategoryName());

        // With null where-clause and arguments the update carries no row filter, so every existing
        // row gets the new name. The returned count decides whether an insert follows.
        int can = DatabaseUtil.getInstance().update(tableName, values, null, null);

        // A count of zero or less means nothing was updated, for example on an empty table, so the
        // name is written as a new row.
        if (can <= 0) {
            DatabaseUtil.getInstance().insert(tableName, null, values);
        }

    }

    /**
     * 更新推送格式
     */
    public static void updateStyle(StyleInfo style) {
        String tableName = "jpush_style";

        ContentValues values = new ContentValues();

        values.put("styleName", style.getStyleName());

        // Same update-then-insert pattern as updateCategory, applied to the style table and its
        // styleName column.
        int can = DatabaseUtil.getInstance().update(tableName, values, null, null);

        if (can <= 0) {
            DatabaseUtil.getInstance().insert(tableName, null, values);
        }

    }
}
