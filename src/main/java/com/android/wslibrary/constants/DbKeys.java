package com.android.wslibrary.constants;

/**
 * Forms of the keys and values kept in the user database's key/value entries.
 */
public final class DbKeys {
    /**
     * The resId field of an entry's JSON as it reads inside a Gson-serialized list of those JSON
     * texts (quotes escaped): String.format(RES_ID_FORMAT, resId).
     */
    public static final String RES_ID_FORMAT = "\\\"resId\\\":\\\"%s\\\"";

    private DbKeys() {
    }
}
