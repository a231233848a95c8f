// Stand-in for media3's MediaSession: getPlayer, release; Builder (setId, setSessionActivity,
// setCustomLayout, setCallback, build); Callback (onConnect, onCustomCommand); ConnectionResult
// (the default session and player commands; AcceptedResultBuilder: setAvailableSessionCommands,
// setAvailablePlayerCommands, build); ControllerInfo a connected controller's info.
package androidx.media3.session;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import androidx.media3.common.Player;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public class MediaSession {
    public final Context context;
    public final Player player;
    public final String id;
    public final PendingIntent sessionActivity;
    public final List customLayout;
    final Callback callback;
    public boolean released;

    MediaSession(Builder builder) {
        context = builder.context;
        player = builder.player;
        id = builder.id;
        sessionActivity = builder.sessionActivity;
        customLayout = builder.customLayout;
        callback = builder.callback;
    }

    public Player getPlayer() {
        return player;
    }

    public void release() {
        released = true;
    }

    public static final class Builder {
        final Context context;
        final Player player;
        String id = "";
        PendingIntent sessionActivity;
        List customLayout = List.of();
        Callback callback;

        public Builder(Context context, Player player) {
            this.context = context;
            this.player = player;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setSessionActivity(PendingIntent sessionActivity) {
            this.sessionActivity = sessionActivity;
            return this;
        }

        public Builder setCustomLayout(List customLayout) {
            this.customLayout = customLayout;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public MediaSession build() {
            // No uniqueness check, while media3's build throws if a session with the same ID is
            // already live in the process.
            return new MediaSession(this);
        }
    }

    /**
     * Both methods are abstract here, and a session built without setCallback has none, so
     * connecting throws; in media3 the methods have defaults and a session always has a callback.
     */
    public interface Callback {
        ConnectionResult onConnect(MediaSession session, ControllerInfo controller);

        ListenableFuture<SessionResult> onCustomCommand(MediaSession session, ControllerInfo controller, SessionCommand customCommand, Bundle args);
    }

    public static final class ConnectionResult {
        /**
         * Empty here, while media3's default holds the predefined session commands, such as
         * setting a rating; in neither does it hold custom commands.
         */
        public static final SessionCommands DEFAULT_SESSION_COMMANDS = new SessionCommands.Builder().build();
        public static final Player.Commands DEFAULT_PLAYER_COMMANDS = allPlayerCommands();

        public final SessionCommands availableSessionCommands;
        public final Player.Commands availablePlayerCommands;

        ConnectionResult(SessionCommands sessionCommands, Player.Commands playerCommands) {
            availableSessionCommands = sessionCommands;
            availablePlayerCommands = playerCommands;
        }

        private static Player.Commands allPlayerCommands() {
            Player.Commands.Builder builder = new Player.Commands.Builder();
            for (int command = 1; command <= 35; command++) builder.add(command);
            return builder.build();
        }

        public static final class AcceptedResultBuilder {
            private SessionCommands sessionCommands = DEFAULT_SESSION_COMMANDS;
            private Player.Commands playerCommands = DEFAULT_PLAYER_COMMANDS;

            public AcceptedResultBuilder(MediaSession session) {
            }

            public AcceptedResultBuilder setAvailableSessionCommands(SessionCommands sessionCommands) {
                this.sessionCommands = sessionCommands;
                return this;
            }

            public AcceptedResultBuilder setAvailablePlayerCommands(Player.Commands playerCommands) {
                this.playerCommands = playerCommands;
                return this;
            }

            public ConnectionResult build() {
                return new ConnectionResult(sessionCommands, playerCommands);
            }
        }
    }

    public static final class ControllerInfo {
        public final String packageName;

        ControllerInfo(String packageName) {
            this.packageName = packageName;
        }
    }
}
