/*
 * Entry for an image list: a URI, a TYPE that tells a header entry from an image entry, click and
 * long-click listeners, and a selection flag.
 */
package pt.telnetec.fiberbox.data.objects;

import android.net.Uri;
import android.view.View;

public class Image {

    private Uri uri;
    private TYPE type;
    private View.OnClickListener action;
    private View.OnLongClickListener longAction;

    /**
     * Starts false and is the only state that can change after construction.
     */
    private boolean selected;

    public Image(Uri uri, TYPE type, View.OnClickListener action, View.OnLongClickListener longAction) {
        this.uri = uri;
        this.type = type;
        this.action = action;
        this.longAction = longAction;
    }

    public Uri getUri() {
        return uri;
    }

    public TYPE getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public View.OnClickListener getAction() {
        return action;
    }

    public View.OnLongClickListener getLongAction() {
        return longAction;
    }

    public enum TYPE {HEADER, IMAGE}
}
