/*
 * Binds a ChamberActivity's tab layout and custom view pager to the tabs and viewpager views of
 * its window or a given view. Binding fails with the field name when either view is missing or of
 * the wrong type, and unbind clears both fields and throws if called twice.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.ui.components.CustomViewPager;

public class ChamberActivity_ViewBinding implements Unbinder {
  /**
   * Set while bound; null marks that unbind already ran.
   */
  private ChamberActivity target;

  @UiThread
  public ChamberActivity_ViewBinding(ChamberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChamberActivity_ViewBinding(ChamberActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChamberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
