// Stand-in for media3's PlayerView under a scrambled name: a view that shows a player. It keeps
// what is set on it; nothing is drawn.
package androidx.media3.ui;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.media3.common.h_2;

public class d_2 extends FrameLayout {
    private h_2 player;
    private boolean useController = true;
    private int showBuffering;
    private int resizeMode;

    public d_2(Context context) {
        super(context);
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public void setShowBuffering(int showBuffering) {
        this.showBuffering = showBuffering;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setPlayer(h_2 player) {
        this.player = player;
    }

    public h_2 getPlayer() {
        return player;
    }
}
