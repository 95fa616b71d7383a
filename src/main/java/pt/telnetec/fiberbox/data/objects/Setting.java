/*
 * Settings row holding an id, a header, an optional subtitle and a click listener; only the
 * subtitle can change after construction.
 */
package pt.telnetec.fiberbox.data.objects;

import android.view.View;

public class Setting {

    private int id;
    private String header;
    private String subtitle;
    private View.OnClickListener action;

    /**
     * Passes a null subtitle to the full constructor; setSubtitle can fill it in later.
     */
    public Setting(int id, String header, View.OnClickListener action) {
        this(id, header, null, action);
    }

    public Setting(int id, String header, String subtitle, View.OnClickListener action) {
        this.id = id;
        this.header = header;
        this.subtitle = subtitle;
        this.action = action;
    }


    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public View.OnClickListener getAction() {
        return action;
    }
}
