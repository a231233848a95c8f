// Stand-in for media3's CommandButton; Builder (setDisplayName, setIconResId, setSessionCommand,
// build).
package androidx.media3.session;

public final class CommandButton {
    public final CharSequence displayName;
    public final int iconResId;
    public final SessionCommand sessionCommand;

    CommandButton(CharSequence displayName, int iconResId, SessionCommand sessionCommand) {
        this.displayName = displayName;
        this.iconResId = iconResId;
        this.sessionCommand = sessionCommand;
    }

    public static final class Builder {
        private CharSequence displayName;
        private int iconResId;
        private SessionCommand sessionCommand;

        public Builder setDisplayName(CharSequence displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setSessionCommand(SessionCommand sessionCommand) {
            this.sessionCommand = sessionCommand;
            return this;
        }

        /**
         * No check is made here, while media3's build throws unless exactly one of a session
         * command or a player command is set.
         */
        public CommandButton build() {
            return new CommandButton(displayName, iconResId, sessionCommand);
        }
    }
}
