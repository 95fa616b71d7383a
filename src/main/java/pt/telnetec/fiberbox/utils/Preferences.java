/*
 * Reads and writes app settings in one private SharedPreferences file. It offers generic string
 * access, two counters that hand out local ids for chambers and cables, the last zone code and a
 * fallback working-area position. The position is stored as strings and parsed back into doubles.
 * Every write uses apply, which updates the in-memory values at once and saves them to disk in the
 * background.
 */
package pt.telnetec.fiberbox.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private static final String SHARED_PREFERENCES_FILENAME = "fiberbox_preferences";

    private static final String PREFERENCE_LOCAL_CHAMBER_ID = "pref_local_chamber_id";
    private static final String PREFERENCE_LOCAL_CABLE_ID = "pref_local_cable_id";

    private static final String PREFERENCE_LAST_ZONE_CODE = "pref_last_zone_code";

    private static final String PREFERENCE_UNDEFINED_WORKING_AREA_LONGITUDE = "pref_undefined_wa_longitude";
    private static final String PREFERENCE_UNDEFINED_WORKING_AREA_LATITUDE = "pref_undefined_wa_latitude";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns the stored id and saves the value one below it, so local chamber ids count down from
     * -2: the first call returns -2, the next -3, then -4.
     */
    public static int getNextChamberId(Context context) {
        SharedPreferences preferences = getPreferences(context);
        int id = preferences.getInt(PREFERENCE_LOCAL_CHAMBER_ID, -2);

        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(PREFERENCE_LOCAL_CHAMBER_ID, id - 1);

        editor.apply();

        return id;
    }

    /**
     * Same countdown as getNextChamberId but under its own key, so the two sequences advance
     * independently; two cable calls return -2 and -3 even if chamber ids are already at -10.
     */
    public static int getNextCableId(Context context) {
        SharedPreferences preferences = getPreferences(context);
        int id = preferences.getInt(PREFERENCE_LOCAL_CABLE_ID, -2);

        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(PREFERENCE_LOCAL_CABLE_ID, id - 1);

        editor.apply();

        return id;
    }

    public static void setLastZoneCode(Context context, String zoneCode) {
        putString(context, PREFERENCE_LAST_ZONE_CODE, zoneCode);
    }

    public static String getLastZoneCode(Context context) {
        // Returns null until a zone code has been saved.
        return getString(context, PREFERENCE_LAST_ZONE_CODE, null);
    }

    /**
     * Doubles are stored as their String.valueOf text, which the getters below turn back into
     * numbers with Double.parseDouble.
     */
    public static void setUndefinedWorkingAreaLatitude(Context context, double latitude) {
        putString(context, PREFERENCE_UNDEFINED_WORKING_AREA_LATITUDE, String.valueOf(latitude));
    }

    public static void setUndefinedWorkingAreaLongitude(Context context, double longitude) {
        putString(context, PREFERENCE_UNDEFINED_WORKING_AREA_LONGITUDE, String.valueOf(longitude));
    }

    public static double getUndefinedWorkingAreaLatitude(Context context) {
        // When no latitude has been saved, the fixed default string is parsed instead; a stored
        // text that is not a number makes parseDouble throw NumberFormatException.
        String latitude = getPreferences(context).getString(PREFERENCE_UNDEFINED_WORKING_AREA_LATITUDE, "48.8624");
        return Double.parseDouble(latitude);
    }

    public static double getUndefinedWorkingAreaLongitude(Context context) {
        // Same fallback rule as the latitude getter, with its own default longitude string.
        String longitude = getPreferences(context).getString(PREFERENCE_UNDEFINED_WORKING_AREA_LONGITUDE, "2.3464");
        return Double.parseDouble(longitude);
    }
}
