// Stand-in for media3's CommandButton under a scrambled name; b_2 its builder (c display name,
// f icon resource, i session command, a build).
package androidx.media3.session;

import a5.id_2;

public final class a_2 {
    public final CharSequence displayName;
    public final int iconResId;
    public final id_2 sessionCommand;

    a_2(CharSequence displayName, int iconResId, id_2 sessionCommand) {
        this.displayName = displayName;
        this.iconResId = iconResId;
        this.sessionCommand = sessionCommand;
    }

    public static final class b_2 {
        private CharSequence displayName;
        private int iconResId;
        private id_2 sessionCommand;

        public b_2 c(CharSequence displayName) {
            this.displayName = displayName;
            return this;
        }

        public b_2 f(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public b_2 i(id_2 sessionCommand) {
            this.sessionCommand = sessionCommand;
            return this;
        }

        public a_2 a() {
            return new a_2(displayName, iconResId, sessionCommand);
        }
    }
}
