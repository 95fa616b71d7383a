/*
 * List entry that pairs a reference id and a name with a click listener; only the selection flag,
 * false at first, can change later.
 */
package pt.telnetec.fiberbox.data.objects;

import android.view.View;

public class Item {

    private String name;
    private int refId;
    private View.OnClickListener action;
    private boolean isSelected;

    public Item(int refId, String name, View.OnClickListener action) {
        this.refId = refId;
        this.name = name;
        this.action = action;
    }

    public int getRefId() {
        return refId;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public View.OnClickListener getAction() {
        return action;
    }
}
