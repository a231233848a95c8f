// Stand-in for media3's SessionCommands under a scrambled name: the custom actions a controller
// may send. a is buildUpon; b_2 its builder (a add, e build).
package androidx.media3.session;

import a5.id_2;

import java.util.Set;
import java.util.TreeSet;

public final class a0_2 {
    public final Set<String> actions;

    a0_2(Set<String> actions) {
        this.actions = actions;
    }

    public b_2 a() {
        b_2 builder = new b_2();
        builder.actions.addAll(actions);
        return builder;
    }

    public boolean contains(id_2 command) {
        return actions.contains(command.b);
    }

    public static final class b_2 {
        final Set<String> actions = new TreeSet<>();

        public b_2 a(id_2 command) {
            actions.add(command.b);
            return this;
        }

        public a0_2 e() {
            return new a0_2(new TreeSet<>(actions));
        }
    }
}
