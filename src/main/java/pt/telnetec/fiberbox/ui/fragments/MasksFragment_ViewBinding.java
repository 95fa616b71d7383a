/*
 * Assigns a fragment's tab strip and pager fields from views found by id in an inflated layout,
 * and sets them back to null on unbind. The constructor must run first, and unbind may run only
 * once: a second call throws.
 */
package pt.telnetec.fiberbox.ui.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import pt.telnetec.fiberbox.R;

public class MasksFragment_ViewBinding implements Unbinder {
  private MasksFragment target;

  public MasksFragment_ViewBinding(MasksFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or the view is of another class.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MasksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
