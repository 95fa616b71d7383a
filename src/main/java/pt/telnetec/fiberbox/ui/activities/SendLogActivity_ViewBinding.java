/*
 * Binds SendLogActivity's tvCrash field to the tv_crash TextView when the binding is built. unbind
 * releases the activity and clears the field. Because the target is cleared on the first call, a
 * second unbind throws.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pt.telnetec.fiberbox.R;

public class SendLogActivity_ViewBinding implements Unbinder {
  private SendLogActivity target;

  @UiThread
  public SendLogActivity_ViewBinding(SendLogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendLogActivity_ViewBinding(SendLogActivity target, View source) {
    this.target = target;

    // Throws if tv_crash is absent from the source view or is not a TextView.
    target.tvCrash = Utils.findRequiredViewAsType(source, R.id.tv_crash, "field 'tvCrash'", TextView.class);
  }

  @Override
  public void unbind() {
    SendLogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCrash = null;
  }
}
