/*
 * Tells Gson which fields to leave out when serializing a chamber: a field is skipped only when it
 * carries the Exclude annotation and that annotation's add flag (for an add) or update flag
 * (otherwise) is true.
 */
package pt.telnetec.fiberbox.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import pt.telnetec.fiberbox.annotations.Exclude;

public class ChamberExclusionStrategy implements ExclusionStrategy {

    /**
     * Fixed at construction; picks which of the two Exclude flags decides skipping.
     */
    private boolean addOperation;

    public ChamberExclusionStrategy(boolean addOperation) {
        this.addOperation = addOperation;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes field) {
        Exclude annotation = field.getAnnotation(Exclude.class);
        if (annotation != null) {
            if (addOperation) {
                return annotation.add();
            } else {
                return annotation.update();
            }
        }
        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> classToSkip) {
        return false;
    }
}
