package pt.telnetec.fiberbox.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import pt.telnetec.fiberbox.Constants;

public class PermissionUtils {

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Asks for the location permissions with request code Constants.PERMISSIONS_REQUEST_LOCATION,
     * unless they are already granted.
     */
    public static void requestLocationPermissionIfNeeded(Activity activity) {
        if (!isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, Constants.PERMISSIONS_REQUEST_LOCATION);
        }
    }

    /**
     * True only when there is at least one result and every result is a grant.
     */
    public static boolean checkGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * @return true when the camera permission is already granted; otherwise it is asked for with
     * the given request code and false is returned.
     */
    public static boolean requestTakePicturePermission(Activity activity, int requestCode) {
        if (isGranted(activity, Manifest.permission.CAMERA)) return true;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
        return false;
    }

    private static boolean isGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
