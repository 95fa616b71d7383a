/*
 * Models a named list of selectable values and translates between a value's integer id and its
 * trimmed description in both directions. isValid prunes bad entries from the list in place, so
 * lookups made after it see only entries that pass Value.isValid.
 */
package pt.telnetec.fiberbox.data.responses;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;

@Getter
public class ComboBox
{
    private String name;
    private List<Value> values;

    public ComboBox(String name, List<Value> values)
    {
        this.name = name;
        this.values = values;
    }

    /**
     * As a side effect, invalid entries are removed before the box is judged; the result is true
     * only if name and values are non-null and at least one entry remains.
     */
    public boolean isValid() {
        boolean isValid = name != null && values != null;
        if(isValid) {
            for (int i = 0; i < values.size(); i++) {
                Value v = values.get(i);
                if ( ! v.isValid() ) {
                    values.remove(i);
                    // Stepping back keeps the shifted element from being skipped: for [ok, bad,
                    // x], bad is removed at i=1, i drops to 0, the loop raises it to 1 and tests
                    // x.
                    i--;
                }
            }
            isValid = values.size() > 0;
        }
        return isValid;
    }

    public String getValueDescription(int id) {
        if (values != null) {
            for (Value v : values) {
                if (v.getId() == id) {
                    return v.getDescription();
                }
            }
        }
        // No match, or a null list, returns the id as text, e.g. 7 gives "7".
        return String.valueOf(id);
    }

    public String getValueId(String description) {
        if (values != null) {
            for (Value v : values) {
                // Matches trimmed descriptions, so a stored " Red " finds "Red"; with no match the
                // input description comes back unchanged.
                if (TextUtils.equals(v.getDescription(), description)) {
                    return String.valueOf(v.getId());
                }
            }
        }
        return description;
    }

    @Override
    public String toString() {
        return "ComboBox {name=" + name + ", values=" + values + "}";
    }

    public static class Value
    {
        @Getter private int id;
        @SerializedName("Description") private String description;
        @SerializedName("CableDiam") private String cableDiam;
        @SerializedName("Pipe_28") private String pipe28;
        @SerializedName("Pipe_33") private String pipe33;
        @SerializedName("Pipe_45") private String pipe45;
        @SerializedName("Pipe_60") private String pipe60;
        @SerializedName("Pipe_80") private String pipe80;
        @SerializedName("Pipe_100") private String pipe100;
        @SerializedName("Pipe_150") private String pipe150;

        public Value(int id, String description)
        {
            this.id = id;
            this.description = description;
        }

        public String getDescription() {
            return description != null ? description.trim() : null;
        }
        public void setDescription(String description) {
            this.description = description;
        }

        public boolean hasDescription() {
            return this.description != null;
        }

        /**
         * Null fields show as the text null in this colon-joined string.
         */
        public String getCableDiamParams() {
            return cableDiam + ":pipe28=" + pipe28 + ":pipe33=" + pipe33 + ":pipe45=" + pipe45 + ":pipe60=" + pipe60 +
                    ":pipe80=" + pipe80 + ":pipe100=" + pipe100 + ":pipe150=" + pipe150;
        }

        @Override
        public String toString() {
            return "id=" + id + ":description=" + description;
        }

        boolean isValid() {
            // Needs a non-negative id plus either a description or a cable diameter.
            return id >= 0 && ( description != null || cableDiam != null );
        }
    }
}
