// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.android

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.lightningkite.butterfly.views.DialogQueue
import com.lightningkite.butterfly.views.DialogRequest
import com.lightningkite.butterfly.views.EntryPoint
import com.lightningkite.butterfly.views.ViewGenerator
import java.util.concurrent.atomic.AtomicInteger

/**
 * Hosts [main]: applies the theme, shows main's view, routes back presses and deep links to it,
 * and shows the dialogs queued with showDialog.
 */
abstract class ButterflyActivity(private val themeResource: Int? = null) : ComponentActivity() {
    abstract val main: ViewGenerator

    private val resultKeys = AtomicInteger()

    private val access: ActivityAccess = object : ActivityAccess {
        override val context: Context get() = this@ButterflyActivity
        override val activity: Activity get() = this@ButterflyActivity

        override fun startForResult(intent: Intent, options: Bundle?, onResult: (resultCode: Int, data: Intent?) -> Unit) {
            if (options != null) intent.putExtra(ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE, options)
            var launcher: androidx.activity.result.ActivityResultLauncher<Intent>? = null
            launcher = activityResultRegistry.register(
                "butterfly-result-" + resultKeys.incrementAndGet(),
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                launcher?.unregister()
                onResult(result.resultCode, result.data)
            }
            launcher.launch(intent)
        }
    }

    private var shownDialog: AlertDialog? = null
    private var shownRequest: DialogRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        themeResource?.let { setTheme(it) }
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (main.onBackPressed()) return
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        })
        setContentView(main.generate(access))
        handleDeepLink(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleDeepLink(intent)
    }

    private fun handleDeepLink(intent: Intent?) {
        if (intent?.action != Intent.ACTION_VIEW) return
        val uri = intent.data ?: return
        val params = if (uri.isHierarchical)
            uri.queryParameterNames.associateWith { uri.getQueryParameter(it) ?: "" }
        else emptyMap()
        (main as? EntryPoint)?.handleDeepLink(uri.scheme ?: "", uri.host ?: "", uri.path ?: "", params)
    }

    override fun onResume() {
        super.onResume()
        DialogQueue.listener = ::showNextDialog
        showNextDialog()
    }

    override fun onPause() {
        super.onPause()
        if (DialogQueue.listener == ::showNextDialog) DialogQueue.listener = null
    }

    override fun onDestroy() {
        // A dialog still open goes back to the queue, so a recreated activity shows it again.
        shownDialog?.let { dialog ->
            shownRequest?.let { DialogQueue.pending.add(0, it) }
            dialog.setOnDismissListener(null)
            dialog.dismiss()
        }
        shownDialog = null
        shownRequest = null
        super.onDestroy()
    }

    private fun showNextDialog() {
        if (shownDialog != null || isFinishing) return
        val request = DialogQueue.pending.removeFirstOrNull() ?: return
        val builder = AlertDialog.Builder(this)
            .setMessage(request.string.get(access))
            .setPositiveButton(android.R.string.ok) { _, _ -> request.confirmation?.invoke() }
        if (request.confirmation != null) builder.setNegativeButton(android.R.string.cancel, null)
        shownRequest = request
        shownDialog = builder.create().apply {
            setOnDismissListener {
                shownDialog = null
                shownRequest = null
                showNextDialog()
            }
            show()
        }
    }
}
