/*
 * Builds a dialog whose content is a translucent black, padded vertical panel with an icon above
 * optional text, on a transparent window. onCreate lays out the views once. onStart runs each time
 * the dialog is shown and starts an endless linear rotation of the icon about its centre.
 */
package app.plugin

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A loading dialog: the icon turns once every [duration] milliseconds above the content text,
 * which is hidden when empty.
 */
class LoadingDialog(
    context: Context,
    private val icon: Drawable?,
    private val content: String,
    cancelable: Boolean,
    canceledOnTouchOutside: Boolean,
    private val duration: Int
) : Dialog(context) {

    /**
     * Created with the dialog, so onStart animates the same view that onCreate placed.
     */
    private val iconView = ImageView(context)

    init {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Converts 16 dp to pixels; at a density of 2.75 this gives 44 px.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            // An alpha of 204 out of 255 makes the panel about 80% opaque.
            setBackgroundColor(Color.argb(204, 0, 0, 0))
        }
        iconView.setImageDrawable(icon)
        root.addView(iconView)
        root.addView(TextView(context).apply {
            text = content
            setTextColor(Color.WHITE)
            visibility = if (content.isEmpty()) View.GONE else View.VISIBLE
        })
        setContentView(root)
        // Clears the default dialog background, so only the panel shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onStart() {
        super.onStart()
        iconView.startAnimation(RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            // The qualified this is needed because inside apply the bare name refers to the
            // animation's own duration.
            duration = this@LoadingDialog.duration.toLong()
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        })
    }
}
