// Stand-in for media3's Player under a scrambled name: y current item index, S0 current item,
// R replace an item, H position, D seek, s set play-when-ready. d_2 is its listener (H speed,
// L play-when-ready, O is-playing, P error, k0 tracks, o video size, z playback state);
// b_2 the commands (b buildUpon; a_2 builder: a add, g remove, f build).
package androidx.media3.common;

import java.util.Set;
import java.util.TreeSet;

import q2.e0_2;
import q2.f0_2;
import q2.l3_2;

public interface h_2 {
    int y();

    f_2 S0();

    void R(int index, f_2 mediaItem);

    long H();

    void D(long positionMs);

    void s(boolean playWhenReady);

    interface d_2 {
        default void H(f0_2 parameters) {
        }

        default void L(boolean playWhenReady, int reason) {
        }

        default void O(boolean isPlaying) {
        }

        default void P(e0_2 error) {
        }

        default void k0(k_2 tracks) {
        }

        default void o(l3_2 videoSize) {
        }

        default void z(int playbackState) {
        }
    }

    final class b_2 {
        public final Set<Integer> commands;

        b_2(Set<Integer> commands) {
            this.commands = commands;
        }

        public a_2 b() {
            a_2 builder = new a_2();
            builder.commands.addAll(commands);
            return builder;
        }

        public static final class a_2 {
            final Set<Integer> commands = new TreeSet<>();

            public a_2 a(int command) {
                commands.add(command);
                return this;
            }

            public a_2 g(int command) {
                commands.remove(command);
                return this;
            }

            public b_2 f() {
                return new b_2(new TreeSet<>(commands));
            }
        }
    }
}
