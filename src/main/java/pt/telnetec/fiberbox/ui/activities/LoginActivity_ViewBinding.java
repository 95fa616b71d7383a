/*
 * Binds LoginActivity's username, password, version, client container and client fields to views
 * found by id, and wires the login button to call target.login(). The button's listener debounces,
 * so rapid repeat taps do not each trigger a login. unbind reverses all of it and throws if called
 * a second time.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pt.telnetec.fiberbox.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept only so that unbind can detach the click listener from the login button.
   */
  private View view7f090071;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'tvUsername'", EditText.class);
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'tvPassword'", EditText.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'version'", TextView.class);
    // Found as a plain View with no type check, unlike the other fields.
    target.clientContainer = Utils.findRequiredView(source, R.id.til_client, "field 'clientContainer'");
    target.etClient = Utils.findRequiredViewAsType(source, R.id.et_client, "field 'etClient'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_login, "method 'login'");
    view7f090071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUsername = null;
    target.tvPassword = null;
    target.version = null;
    target.clientContainer = null;
    target.etClient = null;

    // Removing the listener stops a later tap from calling login on an unbound activity.
    view7f090071.setOnClickListener(null);
    view7f090071 = null;
  }
}
