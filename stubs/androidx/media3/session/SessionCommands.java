// Stand-in for media3's SessionCommands: the custom actions a controller may send. buildUpon gives
// a Builder (add, build).
package androidx.media3.session;

import java.util.Set;
import java.util.TreeSet;

public final class SessionCommands {
    /**
     * Commands are kept only as their custom action strings, where media3 keeps SessionCommand
     * objects.
     */
    public final Set<String> actions;

    SessionCommands(Set<String> actions) {
        this.actions = actions;
    }

    public Builder buildUpon() {
        Builder builder = new Builder();
        builder.actions.addAll(actions);
        return builder;
    }

    public boolean contains(SessionCommand command) {
        return actions.contains(command.customAction);
    }

    public static final class Builder {
        final Set<String> actions = new TreeSet<>();

        public Builder add(SessionCommand command) {
            actions.add(command.customAction);
            return this;
        }

        public SessionCommands build() {
            return new SessionCommands(new TreeSet<>(actions));
        }
    }
}
