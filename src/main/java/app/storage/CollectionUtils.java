/*
 * Static collection helpers used by the CPU code with its own function interfaces: a null-safe
 * emptiness test, an any-match search that stops early, and a left fold.
 */
package app.storage;

import android.util.Pair;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class CollectionUtils {

    /**
     * Returns false for a null or empty collection; otherwise stops at the first element the check
     * accepts.
     */
    public static boolean anyMatch(Collection<String> values, CpuInfo.UnaryFunction<String, Boolean> check) {
        boolean matchFound = false;
        if (isEmpty(values)) return matchFound;

        Iterator<String> iterator = values.iterator();
        while (iterator.hasNext()) {
            boolean matched = false;
            String curValue = iterator.next();
            if (check.apply(curValue)) {
                matched = true;
            }
            if (matched) {
                matchFound = true;
                break;
            }
        }

        return matchFound;
    }

    public static boolean isEmpty(Collection<?> values) {
        return values == null || values.isEmpty();
    }

    /**
     * Passes each element and the running value to the action, element first; a null or empty list
     * returns init unchanged.
     */
    public static Object fold(List<Pair<String, Integer>> list, Object init, CpuInfo.BinaryFunction action) {
        if (isEmpty(list)) return init;
        Iterator<Pair<String, Integer>> iterator = list.iterator();

        while (iterator.hasNext()) {
            Object curVal = iterator.next();
            init = action.apply(curVal, init);
        }

        return init;
    }
}
