// Stand-in for media3's MediaSession under a scrambled name: i the player, r release; c_2 its
// builder (h id, i session activity, g custom layout, f callback, e build); e_2 the callback
// (n on connect, d on a custom command); f_2 the connection result (g the default session
// commands, i the default player commands; a_2 the accepted-result builder: c session commands,
// b player commands, a build); h_2 a connected controller's info.
package androidx.media3.session;

import a5.id_2;
import a5.ld_2;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public class s_2 {
    public final Context context;
    public final androidx.media3.common.h_2 player;
    public final String id;
    public final PendingIntent sessionActivity;
    public final List customLayout;
    final e_2 callback;
    public boolean released;

    s_2(c_2 builder) {
        context = builder.context;
        player = builder.player;
        id = builder.id;
        sessionActivity = builder.sessionActivity;
        customLayout = builder.customLayout;
        callback = builder.callback;
    }

    public androidx.media3.common.h_2 i() {
        return player;
    }

    public void r() {
        released = true;
    }

    public static final class c_2 {
        final Context context;
        final androidx.media3.common.h_2 player;
        String id = "";
        PendingIntent sessionActivity;
        List customLayout = List.of();
        e_2 callback;

        public c_2(Context context, androidx.media3.common.h_2 player) {
            this.context = context;
            this.player = player;
        }

        public c_2 h(String id) {
            this.id = id;
            return this;
        }

        public c_2 i(PendingIntent sessionActivity) {
            this.sessionActivity = sessionActivity;
            return this;
        }

        public c_2 g(List customLayout) {
            this.customLayout = customLayout;
            return this;
        }

        public c_2 f(e_2 callback) {
            this.callback = callback;
            return this;
        }

        public s_2 e() {
            return new s_2(this);
        }
    }

    public interface e_2 {
        f_2 n(s_2 session, h_2 controller);

        ListenableFuture<ld_2> d(s_2 session, h_2 controller, id_2 customCommand, Bundle args);
    }

    public static final class f_2 {
        public static final a0_2 g = new a0_2.b_2().e();
        public static final androidx.media3.common.h_2.b_2 i = allPlayerCommands();

        public final a0_2 availableSessionCommands;
        public final androidx.media3.common.h_2.b_2 availablePlayerCommands;

        f_2(a0_2 sessionCommands, androidx.media3.common.h_2.b_2 playerCommands) {
            availableSessionCommands = sessionCommands;
            availablePlayerCommands = playerCommands;
        }

        private static androidx.media3.common.h_2.b_2 allPlayerCommands() {
            androidx.media3.common.h_2.b_2.a_2 builder = new androidx.media3.common.h_2.b_2.a_2();
            for (int command = 1; command <= 35; command++) builder.a(command);
            return builder.f();
        }

        public static final class a_2 {
            private a0_2 sessionCommands = g;
            private androidx.media3.common.h_2.b_2 playerCommands = i;

            public a_2(s_2 session) {
            }

            public a_2 c(a0_2 sessionCommands) {
                this.sessionCommands = sessionCommands;
                return this;
            }

            public a_2 b(androidx.media3.common.h_2.b_2 playerCommands) {
                this.playerCommands = playerCommands;
                return this;
            }

            public f_2 a() {
                return new f_2(sessionCommands, playerCommands);
            }
        }
    }

    public static final class h_2 {
        public final String packageName;

        h_2(String packageName) {
            this.packageName = packageName;
        }
    }
}
