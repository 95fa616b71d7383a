/*
 * Assigns GridActivity's six view fields by looking up their ids in a source view, and clears them
 * again on unbind. The single-argument constructor uses the activity window's decor view as that
 * source. Each lookup requires a view with that id and type to exist, and the quoted field name
 * identifies which one failed.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.ui.components.RearrangeableLayout;
import pt.telnetec.fiberbox.ui.components.slider.SliderSelector;

public class GridActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which nulls it so that a second unbind fails.
   */
  private GridActivity target;

  @UiThread
  public GridActivity_ViewBinding(GridActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GridActivity_ViewBinding(GridActivity target, View source) {
    this.target = target;

    target.textAddPipe = Utils.findRequiredViewAsType(source, R.id.tv_add_pipe, "field 'textAddPipe'", TextView.class);
    target.textAddMask = Utils.findRequiredViewAsType(source, R.id.tv_add_mask, "field 'textAddMask'", TextView.class);
    target.gridPipes = Utils.findRequiredViewAsType(source, R.id.rearrangeable_layout, "field 'gridPipes'", RearrangeableLayout.class);
    target.deletePipe = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'deletePipe'", ImageView.class);
    target.recyclerViewTypes = Utils.findRequiredViewAsType(source, R.id.rv_container_types, "field 'recyclerViewTypes'", RecyclerView.class);
    target.slideSelector = Utils.findRequiredViewAsType(source, R.id.slider_selector, "field 'slideSelector'", SliderSelector.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GridActivity target = this.target;
    // A second call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field the constructor set, releasing the activity's references to its views.
    target.textAddPipe = null;
    target.textAddMask = null;
    target.gridPipes = null;
    target.deletePipe = null;
    target.recyclerViewTypes = null;
    target.slideSelector = null;
  }
}
