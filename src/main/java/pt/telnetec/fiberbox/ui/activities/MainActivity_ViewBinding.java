/*
 * Connects MainActivity's bound fields and its sideMenuOption handler to views in the layout. The
 * constructor looks up each required view by id and assigns the three fields. It also gives the
 * sync, refresh and settings views a debouncing click listener that forwards to sideMenuOption.
 * unbind undoes all of this and may be called only once.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pt.telnetec.fiberbox.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * References to the three clickable views are kept only so that unbind can remove their
   * listeners.
   */
  private View view7f0901b7;
  private View view7f0901b5;
  private View view7f0901b6;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no root given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has another type; the quoted field name appears in
    // the error message.
    target.clContainer = Utils.findRequiredViewAsType(source, R.id.cl_container, "field 'clContainer'", CoordinatorLayout.class);
    target.dlContent = Utils.findRequiredViewAsType(source, R.id.dl_content, "field 'dlContent'", DrawerLayout.class);
    target.lvSideMenu = Utils.findRequiredViewAsType(source, R.id.lv_side_menu, "field 'lvSideMenu'", ListView.class);
    view = Utils.findRequiredView(source, R.id.opt_sync, "method 'sideMenuOption'");
    view7f0901b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sideMenuOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.opt_refresh, "method 'sideMenuOption'");
    view7f0901b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sideMenuOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.opt_settings, "method 'sideMenuOption'");
    view7f0901b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sideMenuOption(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clContainer = null;
    target.dlContent = null;
    target.lvSideMenu = null;

    view7f0901b7.setOnClickListener(null);
    view7f0901b7 = null;
    view7f0901b5.setOnClickListener(null);
    view7f0901b5 = null;
    view7f0901b6.setOnClickListener(null);
    view7f0901b6 = null;
  }
}
