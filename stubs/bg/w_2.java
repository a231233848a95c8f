// Guava's ImmutableList under a scrambled name: a thin class over it (q_3 is iterator).
package bg;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Iterator;

public final class w_2<E> implements Iterable<E> {
    private final ImmutableList<E> list;

    public w_2(Collection<? extends E> elements) {
        list = ImmutableList.copyOf(elements);
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public Iterator<E> q_3() {
        return list.iterator();
    }

    @Override
    public Iterator<E> iterator() {
        return list.iterator();
    }
}
