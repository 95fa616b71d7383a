/*
 * Fills a point-editing fragment's fields with views looked up by id in its inflated layout:
 * containers, labels paired with input fields, three photo pickers, a rearrangeable grid and a
 * cable list. The constructor performs every lookup in order, and unbind sets each of those fields
 * back to null and marks the binder as used up. Build one instance per inflated view, and call
 * unbind once, when that view is no longer needed.
 */
package pt.telnetec.fiberbox.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.ui.components.RearrangeableLayout;

public class MasksPointFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and the first unbind; null afterwards means the bindings are
   * already cleared.
   */
  private MasksPointFragment target;

  public MasksPointFragment_ViewBinding(MasksPointFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view is not of the requested
    // class, and the quoted text names the field in that error. Lookups run top to bottom, so a
    // failure leaves the fields before it already assigned.
    target.clContainer = Utils.findRequiredViewAsType(source, R.id.cl_container, "field 'clContainer'", CoordinatorLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll, "field 'nestedScrollView'", NestedScrollView.class);
    target.textDestination = Utils.findRequiredViewAsType(source, R.id.tv_destination, "field 'textDestination'", TextView.class);
    target.editDestination = Utils.findRequiredViewAsType(source, R.id.et_destination, "field 'editDestination'", EditText.class);
    target.textComments = Utils.findRequiredViewAsType(source, R.id.tv_comments, "field 'textComments'", TextView.class);
    target.editComments = Utils.findRequiredViewAsType(source, R.id.et_comments, "field 'editComments'", EditText.class);
    target.textPickPhoto = Utils.findRequiredViewAsType(source, R.id.tv_pick_photo, "field 'textPickPhoto'", TextView.class);
    target.pickPhoto = Utils.findRequiredViewAsType(source, R.id.pick_photo, "field 'pickPhoto'", ImageView.class);
    target.textPickPhoto1 = Utils.findRequiredViewAsType(source, R.id.tv_pick_photo_1, "field 'textPickPhoto1'", TextView.class);
    target.pickPhoto1 = Utils.findRequiredViewAsType(source, R.id.pick_photo_1, "field 'pickPhoto1'", ImageView.class);
    target.textPickPhoto2 = Utils.findRequiredViewAsType(source, R.id.tv_pick_photo_2, "field 'textPickPhoto2'", TextView.class);
    target.pickPhoto2 = Utils.findRequiredViewAsType(source, R.id.pick_photo_2, "field 'pickPhoto2'", ImageView.class);
    target.textEditPipes = Utils.findRequiredViewAsType(source, R.id.tv_edit_pipe, "field 'textEditPipes'", TextView.class);
    target.gridContainer = Utils.findRequiredViewAsType(source, R.id.grid_container, "field 'gridContainer'", FrameLayout.class);
    // The view is cast to the app's own RearrangeableLayout, so the layout must hold that custom
    // view, or a subclass of it, at this id.
    target.gridPipes = Utils.findRequiredViewAsType(source, R.id.rearrangeable_layout, "field 'gridPipes'", RearrangeableLayout.class);
    target.textCablesList = Utils.findRequiredViewAsType(source, R.id.tv_cable_list, "field 'textCablesList'", TextView.class);
    target.textAddCable = Utils.findRequiredViewAsType(source, R.id.tv_cable_add, "field 'textAddCable'", TextView.class);
    target.recyclerViewCables = Utils.findRequiredViewAsType(source, R.id.rv_container_cables, "field 'recyclerViewCables'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local and clearing this.target before touching the fields makes a second unbind
    // call fail with the exception below instead of repeating the work.
    MasksPointFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is set to null here, so the fragment keeps no reference
    // to a view from source after unbind.
    target.clContainer = null;
    target.nestedScrollView = null;
    target.textDestination = null;
    target.editDestination = null;
    target.textComments = null;
    target.editComments = null;
    target.textPickPhoto = null;
    target.pickPhoto = null;
    target.textPickPhoto1 = null;
    target.pickPhoto1 = null;
    target.textPickPhoto2 = null;
    target.pickPhoto2 = null;
    target.textEditPipes = null;
    target.gridContainer = null;
    target.gridPipes = null;
    target.textCablesList = null;
    target.textAddCable = null;
    target.recyclerViewCables = null;
  }
}
