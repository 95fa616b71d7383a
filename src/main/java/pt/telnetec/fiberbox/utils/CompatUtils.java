/*
 * True only when the device model string equals one fixed model value.
 */
package pt.telnetec.fiberbox.utils;

import android.os.Build;
import android.text.TextUtils;

public class CompatUtils {

    public static boolean hasIssuesWithTextInputLayout() {
        return TextUtils.equals(Build.MODEL, "ASUS_Z00AD");
    }
}
