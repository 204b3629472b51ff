/*
 * Defines the keys, URI and MIME types of the param table in the content provider, plus static
 * helpers that read, write and delete name/value rows through a ContentResolver. Params holds the
 * key names and CONTENT_URI, and NameValueTable supplies the column names and the insert, query
 * and delete calls that DBProcessor uses. Rows are matched on the name column through the "name=?"
 * selection, with the key as the argument.
 */
package com.zenlerel.core.pm.iml;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.BaseColumns;

import com.zenlerel.core.utils.DebugLog;

/**
 * com.zenlerel.pm.provider 参数设置
 */
public class ProviderHelper {

    public static final String AUTHORITY = "com.zenlerel.pm.provider";


    /**
     * Key names for platform settings; they are values in the name column, not columns of their
     * own.
     */
    public static class Params extends NameValueTable {
        public static final String PLATFORM_BMS_DOMAIN = "platform_bms_domain";
        public static final String PLATFORM_CMS_DOMAIN = "platform_cms_domain";
        public static final String PLATFORM_UPGRADE_DOMAIN = "platform_upgrade_domain";
        public static final String PLATFORM_SPEED_TEST_URL = "platform_speed_test_url";
        public static final String PLATFORM_TMS_DOMAIN = "platform_tms_domain";

        public static final String PLATFORM_IMS_DOMAIN = "platform_ims_domain";
        public static final String PLATFORM_PAY_DOMAIN = "platform_pay_domain";
        public static final String PLATFORM_BI_DOMAIN = "platform_bi_domain";

        public static final String PLATFORM_USER_DOMAIN = "platform_user_domain";

        public static final String PLATFORM_AMS_DOMAIN = "platform_ams_domain";
        public static final String PLATFORM_CHANNEL_ID = "platform_channel_id";
        public static final String PLATFORM_DEVICE_ID = "platform_device_id";
        public static final String PLATFORM_DEVICEKEY = "platform_deviceKey";

        public static final String PLATFORM_HARDWAREINTERNALMODEL = "platform_hardwareinternalmodel";
        public static final String PLATFORM_HARDWAREINTERNALMODEL_ID = "platform_hardwareinternalmodel_id";
        public static final String PLATFORM_MODEL = "platform_model";
        public static final String PLATFORM_MODEL_ID = "platform_model_id";
        public static final String PLATFORM_LAUNCHER_CHANNEL = "platform_launcher_channel";
        public static final String PLATFORM_HOT_LINE = "platform_hot_line";
        public static final String PLATFORM_SERVICE_EMAIL = "platform_service_email";
        public static final String PLATFORM_SERVICE_PRODUCER = "PLATFORM_SERVICE_PRODUCER";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + ProviderHelper.AUTHORITY + "/param");

        /**
         * MIME types for the whole table and for a single row, following the vnd.android.cursor
         * dir/item convention.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.param";

        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.param";

    }


    public static class NameValueTable implements BaseColumns {
        public static final String NAME = "name";
        public static final String VALUE = "value";
        /**
         * Fixed selection bound with the key as its only argument, so the key is never spliced
         * into the SQL text.
         */
        private static final String NAME_EQ_PLACEHOLDER = "name=?";

        private static final String[] SELECT_VALUE = new String[]{VALUE};

        /**
         * Inserts one row holding name and value. True means only that insert returned without a
         * SQLException; any other exception reaches the caller.
         */
        public static boolean putString(ContentResolver resolver, Uri uri, String name, String value) {
            try {
                ContentValues values = new ContentValues();
                values.put(NAME, name);
                values.put(VALUE, value);
                resolver.insert(uri, values);
                return true;
            } catch (SQLException e) {
                DebugLog.e("Can't set key ? in ?", e, name, uri);
            }
            return false;
        }

        public static String getString(ContentResolver resolver, Uri uri, String name) {
            String value = null;
            Cursor c = null;
            try {
                // Projects only the value column, so column 0 of the cursor is that value.
                c = resolver.query(Params.CONTENT_URI, SELECT_VALUE, NAME_EQ_PLACEHOLDER,
                        new String[]{name}, null);
                if (c == null) {
                    DebugLog.w("Can't get key ", name, " from ", uri);
                    return null;
                }

                // Takes the first matching row only; no match yields null.
                value = c.moveToNext() ? c.getString(0) : null;
            } catch (Exception e) {
                // Any failure is logged and leaves value null.
                e.printStackTrace();
                DebugLog.w("Can't get key ", name, " from ", uri);
            } finally {
                // Closes the cursor on every path, including the early return above.
                if (c != null)
                    c.close();
            }
            return value;
        }

        public static boolean delString(ContentResolver resolver, Uri uri, String name) {
            // Deletes every row whose name matches; exceptions from the resolver are not caught
            // here.
            int delRow = resolver.delete(Params.CONTENT_URI,
                    NAME_EQ_PLACEHOLDER, new String[]{name});
            return delRow > 0;
        }

        /**
         * Appends the name as a path segment, e.g. CONTENT_URI with "platform_model" gives
         * .../param/platform_model.
         */
        public static Uri getUriFor(Uri uri, String name) {
            return Uri.withAppendedPath(uri, name);
        }
    }
}
