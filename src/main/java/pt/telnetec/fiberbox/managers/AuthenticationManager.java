/*
 * Keeps the token, username and user id of the last successful login in preferences and lets any
 * code read them through static getters that take a Context. An instance registers itself on the
 * default EventBus when it is built, and on a background thread it stores the fields of each
 * posted Login that has its success flag set and a non-empty user id. clearUserCredentials writes
 * null under all three keys, and isLoggedIn is true only while a non-empty token is stored.
 */
package pt.telnetec.fiberbox.managers;

import android.content.Context;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pt.telnetec.fiberbox.data.responses.Login;
import pt.telnetec.fiberbox.utils.Preferences;

import timber.log.Timber;

/**
 * The authentication manager acts as a centralized and augmented authentication service.
 * <p>
 * It does the following tasks:
 * <ul>
 * <li>Provides methods for quickly accessing login user related information</li>
 * <li>Persists the information of the user that performed the last successful login</li>
 * </ul>
 */
public class AuthenticationManager {

  private static final String PREFERENCE_USERNAME = "username";
  private static final String PREFERENCE_TOKEN = "prefToken";
  private static final String PREFERENCE_USER_ID = "userId";

  private Context context;

  public AuthenticationManager(Context context) {
    this.context = context;
    // Only Login events posted after this registration are stored, because the subscriber is not
    // sticky.
    EventBus.getDefault().register(this);
  }

  public static String getUserId(Context c) {
    return Preferences.getString(c, PREFERENCE_USER_ID, null);
  }

  public static String getUsername(Context c) {
    return Preferences.getString(c, PREFERENCE_USERNAME, null);
  }

  public boolean isLoggedIn() {
    // A null token and an empty token both count as logged out.
    return !TextUtils.isEmpty(getToken(context));
  }

  public static String getToken(Context c) {
    return Preferences.getString(c, PREFERENCE_TOKEN, null);
  }

  public static void clearUserCredentials(Context c) {
    Preferences.putString(c, PREFERENCE_USERNAME, null);
    Preferences.putString(c, PREFERENCE_TOKEN, null);
    Preferences.putString(c, PREFERENCE_USER_ID, null);
  }

  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onMessage(Login userCredentials) {
    Timber.d("onMessage | Update db user credentials %s", userCredentials);
    // A failed login, or one without a user id, leaves the earlier credentials in place instead of
    // clearing them.
    if (userCredentials.isSuccess() && !TextUtils.isEmpty(userCredentials.getUserId())) {
      Preferences.putString(context, PREFERENCE_TOKEN, userCredentials.getToken());
      Preferences.putString(context, PREFERENCE_USERNAME, userCredentials.getUsername());
      Preferences.putString(context, PREFERENCE_USER_ID, userCredentials.getUserId());
    }
  }
}
