/*
 * Skips to the main screen when a user is already logged in; otherwise it shows the form with the
 * stored client code and the app's version. A login tap validates the fields, checks the network,
 * shows progress and calls the API service; the answer arrives as a Login message on the main
 * thread while the screen is registered between onStart and onStop. On success it polls every
 * STORED_CHECK_DELAY ms through handler until the stored token equals the new one, then opens the
 * main screen; on failure it shows the server's error.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.data.responses.Login;
import pt.telnetec.fiberbox.events.FiberboxAPIService;
import pt.telnetec.fiberbox.managers.AuthenticationManager;
import pt.telnetec.fiberbox.utils.Utils;

/**
 * Launcher: asks for username, password and client code and logs in against the server. A user
 * already logged in goes straight to the main screen.
 */
public class LoginActivity extends BaseActivity {
  /** How often to look again whether the credentials of a successful login are stored. */
  private static final long STORED_CHECK_DELAY = 50;

  @BindView(R.id.et_username) EditText tvUsername;
  @BindView(R.id.et_password) EditText tvPassword;
  @BindView(R.id.tv_version) TextView version;
  @BindView(R.id.til_client) View clientContainer;
  @BindView(R.id.et_client) EditText etClient;

  /**
   * Bound to the main looper so each re-check runs on the UI thread; onStop clears any pending
   * re-checks.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  public static Intent newInstance(Context context) {
    return new Intent(context, LoginActivity.class);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Returns before setContentView, so no view is bound on this path.
    if (getAuthenticationManager().isLoggedIn()) {
      openMainScreen();
      return;
    }
    setContentView(R.layout.activity_login);
    ButterKnife.bind(this);

    etClient.setText(getConfigurationManager().getClient());
    try {
      version.setText(getString(R.string.login_version,
          getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
    } catch (PackageManager.NameNotFoundException e) {
      // The label is hidden when the app's own package info cannot be read.
      version.setVisibility(View.GONE);
    }
  }

  @Override protected void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override protected void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
    handler.removeCallbacksAndMessages(null);
  }

  @OnClick(R.id.bt_login) void login() {
    // Username and client are trimmed but the password is sent as typed; an empty client passes
    // validation.
    String username = tvUsername.getText().toString().trim();
    String password = tvPassword.getText().toString();
    String client = etClient.getText().toString().trim();
    if (TextUtils.isEmpty(username)) {
      tvUsername.setError(getString(R.string.login_field_required));
      return;
    }
    if (TextUtils.isEmpty(password)) {
      tvPassword.setError(getString(R.string.login_field_required));
      return;
    }
    if (!verifyNetworkConnection()) {
      return;
    }
    Utils.hideKeyboard(this);
    showProgress(R.string.login_progress_title, R.string.login_progress_message);
    FiberboxAPIService.authenticateUser(getApplicationContext(), username, password, client);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessage(Login login) {
    if (login.isSuccess()) {
      openMainScreenWhenStored(login.getToken());
    } else {
      dismissProgress();
      showErrorMessage(login.getErrorMsg());
    }
  }

  /**
   * AuthenticationManager stores the credentials on a background subscriber, while the main screen
   * reads the token as it starts: it opens once the token of this login is stored.
   */
  private void openMainScreenWhenStored(final String token) {
    // TextUtils.equals accepts null: with no stored token yet, or the old token "a" while the
    // login returned "b", it checks again 50 ms later.
    if (TextUtils.equals(AuthenticationManager.getToken(getApplicationContext()), token)) {
      dismissProgress();
      openMainScreen();
    } else {
      handler.postDelayed(() -> openMainScreenWhenStored(token), STORED_CHECK_DELAY);
    }
  }

  private void openMainScreen() {
    startActivity(MainActivity.newInstance(this));
    // finish removes the login screen, so Back from the main screen does not return here.
    finish();
  }

  @Override String getAnalyticsScreenName() {
    return "LoginScreen";
  }
}
