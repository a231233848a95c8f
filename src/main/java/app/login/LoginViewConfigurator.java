/*
 * Registers three custom views on the login page through the shared auth.AuthManager.authHelper,
 * each under a string key with a root view id, then applies the page's screen orientation. Every
 * value comes from static fields of auth.AuthManager: authHelper, context, activity and
 * uiConfigBuilder. Those fields must be set before configureAuthViews runs. Only the back view
 * reacts to clicks.
 */
package app.login;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.nirvana.tools.core.AppUtils;

public class LoginViewConfigurator extends AuthViewConfigurator {

    @Override
    public void configureAuthViews() {
        // 注册自定义控件
        auth.AuthManager.authHelper.addAuthRegistViewConfig("switch_msg",
                new AuthRegisterViewConfig.Builder()
                        .setView(createSwitchView(350))
                        .setRootViewId(0)
                        .setCustomInterface(new CustomInterface() {
                            @Override
                            public void onClick(Context context) {

                            }
                        })
                        .build());
        auth.AuthManager.authHelper.addAuthRegistViewConfig("number_logo",
                new AuthRegisterViewConfig.Builder()
                        .setView(createLogoView())
                        .setRootViewId(2)
                        .setCustomInterface(new CustomInterface() {
                            @Override
                            public void onClick(Context context) {

                            }
                        })
                        .build());
        auth.AuthManager.authHelper.addAuthRegistViewConfig("back_btn",
                new AuthRegisterViewConfig.Builder()
                        .setView(createBackButton())
                        .setRootViewId(1)
                        .setCustomInterface(new CustomInterface() {
                            @Override
                            public void onClick(Context context) {
                                // Closes the auth page first, then finishes the host activity held
                                // in auth.AuthManager.activity, so pressing the back view leaves
                                // both.
                                auth.AuthManager.authHelper.quitLoginPage();
                                auth.AuthManager.activity.finish();
                            }
                        })
                        .build());

        //设置授权页屏幕方向
        int sScreenOrientation;
        // Only API level 26 exactly takes the orientation of the activity behind; every other
        // level, older or newer, uses sensor-driven portrait, which may flip between upright and
        // upside-down.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            sScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }else{
            sScreenOrientation=ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        // The builder is a shared static, so this create() also carries every setting already put
        // on auth.AuthManager.uiConfigBuilder.
        auth.AuthManager.authHelper.setAuthUIConfig(
                auth.AuthManager.uiConfigBuilder.setScreenOrientation(sScreenOrientation)
                        .create());
    }

    /**
     * A 30 by 30 dp image view pushed 100 dp from the left; FIT_XY stretches the image to fill the
     * box and ignores its aspect ratio. No drawable is set here, so it shows nothing until one is
     * given.
     */
    public final ImageView createLogoView() {
        ImageView logoView = new ImageView(auth.AuthManager.context);
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                AppUtils.dp2px(auth.AuthManager.context, 30),
                AppUtils.dp2px(auth.AuthManager.context, 30));
        layoutParams.setMargins(AppUtils.dp2px(auth.AuthManager.context, 100), 0, 0, 0);
        logoView.setLayoutParams(layoutParams);
        return logoView;
    }

    /**
     * A 20 by 20 dp image view pinned to the parent's left edge with a 12 dp margin and centred
     * vertically; these rules take effect only inside a RelativeLayout parent. FIT_CENTER keeps
     * the image's aspect ratio within the box.
     */
    public final ImageView createBackButton() {
        ImageView backButton = new ImageView(auth.AuthManager.context);
        backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                AppUtils.dp2px(auth.AuthManager.context, 20),
                AppUtils.dp2px(auth.AuthManager.context, 20));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.setMargins(AppUtils.dp2px(auth.AuthManager.context, 12), 0, 0, 0);
        backButton.setLayoutParams(layoutParams);
        return backButton;
    }
}
