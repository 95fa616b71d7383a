/*
 * Builds literal-style text in a StringBuilder: null or empty strings become null, other strings
 * are quoted, and doubles get an f suffix, so 1.5 becomes 1.5f.
 */
package pt.telnetec.fiberbox.utils;

import android.text.TextUtils;

public class TestUtils {


    public static StringBuilder appendStringOrNull(StringBuilder builder, String value) {
        if (TextUtils.isEmpty(value)) {
            builder.append("null");
        } else {
            builder.append("\"" + value + "\"");
        }
        return builder;
    }

    public static StringBuilder appendDouble(StringBuilder builder, double value) {
        builder.append(value + "f");
        return builder;
    }
}
