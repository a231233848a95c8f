/*
 * Answers the Flutter method channel "nas.channel01" with device facts (memory, storage, CPU,
 * install channel, proxy, container status) and small UI actions (toast, loading dialog, system
 * bars, media pause) on the current Android activity. onAttachedToEngine registers this object as
 * the handler, and onMethodCall picks a branch by method name. Most branches reply on the spot.
 * The disk-space and container queries run in the plugin's coroutine scope and reply on the main
 * thread once the IO work ends. The loading dialog is kept in a field so a later call can dismiss
 * it.
 */
package app.plugin

import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import app.channel.ChannelReader
import app.storage.ContainerDetector
import app.storage.CpuInfo
import app.storage.DiskStats
import app.storage.FlutterAssets
import app.storage.MemoryInfo
import app.storage.StorageInfo
import app.storage.StorageStats
import app.tracker.ActivityTracker

import com.talrobex.ainas.NsApplication
import com.talrobex.ainas.R

import io.flutter.embedding.engine.FlutterEngine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class NasPlugin : BasePlugin(), MethodChannel.MethodCallHandler {
    lateinit var channelMethod: MethodChannel
    private var loadingDialog: LoadingDialog? = null
    /**
     * SupervisorJob keeps one failed query from cancelling the others. With no dispatcher in the
     * context, a bare launch starts on Dispatchers.Default.
     */
    private val scope = CoroutineScope(SupervisorJob())
    override fun onAttachedToEngine(flutterEngine: FlutterEngine) {
        // The channel name must match the Dart side, or calls never reach this handler.
        channelMethod = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "nas.channel01")
        channelMethod.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(flutterEngine: FlutterEngine) {
        // channelMethod is lateinit, so detaching before any attach throws
        // UninitializedPropertyAccessException.
        channelMethod.setMethodCallHandler(null)
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    private fun showLoadingDialog(call: MethodCall) {
        // Any dialog already showing is closed first, so the field tracks at most one. Missing
        // arguments default to cancel = true, cancelOut = false and duration = 1000.
        loadingDialog?.dismiss()
        val iconAssetName = call.argument<String>("image")
        val text = call.argument<String?>("text")
        val cancel = call.argument<Boolean>("cancel") ?: true
        val cancelOut = call.argument<Boolean>("cancelOut") ?: false
        val duration = call.argument<Int>("duration") ?: 1000
        // With no current activity the method returns here, after the old dialog was already
        // dismissed, and nothing new is shown.
        val currentActivity = ActivityTracker.instance.current() ?: return

        // A null text becomes an empty string. The icon is resolved from the Flutter asset name
        // through its asset key.
        loadingDialog = LoadingDialog(
            context = currentActivity,
            icon = FlutterAssets.INSTANCE.loadDrawable(currentActivity, FlutterAssets.INSTANCE.getAssetKey(iconAssetName)),
            content = text ?: "",
            cancelable = cancel,
            canceledOnTouchOutside = cancelOut,
            duration = duration
        ).apply {
            show()
        }
    }

    /**
     * The pause key goes out as a down event followed by an up event, the pair a media session
     * treats as one press.
     */
    private fun forcePauseMusic(result: MethodChannel.Result) {
        Log.d("fzp","native forcePauseMusic")
        val mContext = NsApplication.getInstance()
        val mAudioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // 模拟按下暂停键事件
        val down = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)
        val up = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE)
        try {
            mAudioManager.dispatchMediaKeyEvent(down)
            mAudioManager.dispatchMediaKeyEvent(up)
        } catch (e: Exception) {
            e.printStackTrace()
        }finally {
            // Because this runs in finally, Dart gets true even when dispatching threw.
            result.success(true)
        }
    }

    private fun isAppInstalled(packageName: String): Boolean {
        return try {
            val packageManager = NsApplication.getInstance().packageManager
            // getPackageInfo throws when the package is unknown, which the catch below turns into
            // false.
            packageManager.getPackageInfo(packageName, 0) // 可以指定flag，如PackageManager.GET_ACTIVITIES
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun isRunningInZYTCN(result: MethodChannel.Result) {
        // The container check runs off the main thread because it may touch the file system; the
        // reply goes back on Main, as the storage queries' replies do.
        scope.launch(Dispatchers.IO) {
            val isInContainer = ContainerDetector.INSTANCE.isInContainer()
            withContext(Dispatchers.Main) {
                result.success(isInContainer)
            }
            // This log line runs after the reply has been posted to Main.
            Log.d("fzp","isRunningInZYTCN: $isInContainer")
        }
    }

    private fun showToast(call: MethodCall) {
        val currentActivity = ActivityTracker.instance.current() ?: return
        val iconAssetName = call.argument<String>("image")
        val text = call.argument<String>("text") ?: ""

        val layoutInflater = currentActivity.layoutInflater
        // When the container exists, inflate attaches the layout to it and returns the container,
        // so the lookups below search that container. When it is null, the new layout itself is
        // returned.
        val parent: ViewGroup? = currentActivity.findViewById(R.id.toast_container)
        val contentView = layoutInflater.inflate(R.layout.layout_toast, parent)

        val tvContent: TextView = contentView.findViewById(R.id.text)
        tvContent.text = text

        val icon: ImageView = contentView.findViewById(R.id.image)
        // A null or empty image name hides the icon rather than loading a blank drawable.
        if (iconAssetName == null || iconAssetName.isEmpty()) {
            icon.visibility = View.GONE
        } else {
            icon.setImageDrawable(
                FlutterAssets.INSTANCE.loadDrawable(currentActivity, FlutterAssets.INSTANCE.getAssetKey(iconAssetName))
            )
        }

        var toast = Toast(currentActivity.applicationContext)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = contentView
        // The toast sits at the bottom, centred, lifted 256 pixels from the edge.
        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 256)
        toast.show()
    }

    companion object {}

    /**
     * Each branch is chosen by the exact method string sent from Dart. Unknown names fall into the
     * empty else branch.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "navigationBar" -> {
                val currentActivity = ActivityTracker.instance.current()
                if (currentActivity != null) {
                    // The transparent navigation bar plus the layout flags let the content draw
                    // behind the system bars. The flags are OR-ed onto the existing ones, so
                    // earlier flags are kept.
                    currentActivity.window.navigationBarColor = Color.TRANSPARENT
                    currentActivity.window.decorView.systemUiVisibility =
                        currentActivity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
            }

            "exit" -> {
                // This ends the whole process with status 0.
                System.exit(0)
            }

            "getRamSize" -> {
                result.success(MemoryInfo.getTotalMemoryMb())
            }

            "getRootPath" -> {
                // This is the absolute path of primary shared storage, read synchronously.
                val rootPath = Environment.getExternalStorageDirectory().absolutePath
                result.success(rootPath)
            }

            "getCpuId" -> {
                result.success(CpuInfo.getSocId())
            }

            "getChannel" -> {
                val mContext = NsApplication.getInstance()
                val channel = ChannelReader.getChannel(mContext.applicationContext)
                result.success(channel)
            }

            "showToast" -> {
                showToast(call)
                result.success(true)
            }

            "showLoadingDialog" -> {
                showLoadingDialog(call)
                result.success(true)
            }

            "dismissLoadingDialog" -> {
                dismissLoadingDialog()
                result.success(true)
            }

            "getTotalStorageData" -> {
                // The size query runs on IO, and the reply is posted on Main, because a
                // MethodChannel.Result must be answered on the platform main thread.
                scope.launch {
                    val space = withContext(Dispatchers.IO){
                        DiskStats.getTotalBytes(
                            NsApplication.getInstance()
                        )
                    }

                    withContext(Dispatchers.Main){
                        result.success(space)
                    }
                }
            }
            "getRomSize" -> {
                // Unlike the two disk queries, this one runs synchronously and converts bytes to
                // megabytes before replying.
                result.success(
                    StorageStats.bytesToMegabytes(StorageInfo.getTotalStorageBytes()))
            }
            "getFreeStorageData" -> {
                scope.launch {
                    val space = withContext(Dispatchers.IO){
                        DiskStats.getFreeBytes(
                            NsApplication.getInstance()
                        )
                    }
                    withContext(Dispatchers.Main){
                        result.success(space)
                    }
                }
            }
            "isInstalledApp" -> {
                // The argument is expected as a bare string, not a map. Any other type casts to
                // null and yields false without a package lookup.
                val packageName = call.arguments as? String
                result.success(!packageName.isNullOrEmpty() && isAppInstalled(packageName))
            }
            "isRunningInZYTCN" -> {
                isRunningInZYTCN(result)
            }
            "getSystemHttpProxy" -> {
                // Either property can be null when no proxy is set. The map then carries null
                // values, which Dart receives as null.
                val host = System.getProperty("http.proxyHost")
                val port = System.getProperty("http.proxyPort")
                result.success(
                    mapOf(
                        "host" to host,
                        "port" to port,
                    )
                )
            }

            "forcePauseOthers" -> {
                // The result is passed along, and forcePauseMusic always answers it.
                forcePauseMusic(result)
            }
            "splashLoadFinish" -> {
                // Dart gets only an acknowledgement here; no native work is done.
                result.success(true)
            }
            "crash" -> {
                result.success(true)
            }
            else -> {}
        }
    }
}
