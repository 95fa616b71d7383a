/*
 * Small list helpers: a linear search driven by a two-type equality callback, an add that ignores
 * null, and a null-or-empty check.
 */
package pt.telnetec.fiberbox.utils;

import java.util.List;

public class CollectionsUtils {

    public interface Comparator<T, Q> {
        boolean isEquals(T object1, Q object2);
    }

    /**
     * Returns the position of the first item the comparator matches, or -1 when none does;
     * iterating a null list throws.
     */
    public static <T, Q> int indexOf(List<T> list, Q object, Comparator<T, Q> comparator) {
        int index = 0;
        for (T item : list) {
            if (comparator.isEquals(item, object)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public static <T> void addIfNotNull(List<T> list, T object) {
        if (object != null) {
            list.add(object);
        }
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

}
