package com.fennotix.android.tresit.launcher

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.fennotix.android.tresit.MainActivity
import com.fennotix.android.tresit.api.MockDatabasePreFilled
import com.fennotix.android.tresit.api.mockApi
import com.lightningkite.butterfly.views.DialogQueue
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The host's part of starting the app: Robolectric creates the application and the manifest's
 * MAIN/LAUNCHER activity, prints the screen, then takes a user's actions one after another,
 * printing the screen after each. Not a test (its name matches no Surefire pattern); run it with
 * the README's start command.
 *
 * Actions, separated by ';' in -Dlaunch.actions:
 *   click:V  long:V  type:V=text  pick:V=item  back  dialog:ok|cancel  link:uri  wait:ms  recreate  file:path
 * V is a view id name, optionally with [n] for the n-th visible view of that id (0-based), or
 * "text" in double quotes for the first visible view showing that text.
 */
class AppHost(private val print: (String) -> Unit = {}) {
    lateinit var controller: ActivityController<out Activity>
    val activity: Activity get() = controller.get()

    companion object {
        private var running: ActivityController<out Activity>? = null
    }

    /** [link], when given, starts the activity as the platform does for a link while the app is not running. */
    fun start(link: String? = null): AppHost {
        // Tests share one sandbox per JVM: the previous test's dialogs and activity go, and the app's static
        // root screen and mock data start anew.
        running?.let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        DialogQueue.pending.clear()
        MainActivity.mainVg.dialog.let { while (it.stack.isNotEmpty()) it.dismiss() }
        MainActivity.mainVg.root.let { while (it.stack.isNotEmpty()) it.dismiss() }
        mockApi._database = MockDatabasePreFilled()
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest of ${app.packageName}")
        link?.let { intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(it)) }
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        controller = Robolectric.buildActivity(cls, intent).setup()
        running = controller
        settle()
        return this
    }

    /** Lets the app run for about rounds * 10 ms: background threads in real time, the main looper's clock alongside. */
    fun settle(rounds: Int = 25) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun act(action: String) {
        val verb = action.substringBefore(':')
        val arg = action.substringAfter(':', "")
        when (verb) {
            "click" -> handler(find(arg)).performClick()
            "long" -> handler(find(arg)).performLongClick()
            "type" -> (find(arg.substringBefore('=')) as EditText).setText(arg.substringAfter('='))
            "pick" -> pick(find(arg.substringBefore('=')) as AdapterView<*>, arg.substringAfter('='))
            "back" -> activity.onBackPressed()
            "dialog" -> {
                val dialog = ShadowDialog.getLatestDialog() as? AlertDialog ?: error("no dialog open")
                dialog.getButton(if (arg == "cancel") AlertDialog.BUTTON_NEGATIVE else AlertDialog.BUTTON_POSITIVE).performClick()
            }
            "link" -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setPackage(activity.packageName)
                controller.newIntent(intent)
            }
            "wait" -> settle((arg.toInt() / 10).coerceAtLeast(1))
            "recreate" -> controller.recreate()
            "file" -> answerPicker(Uri.fromFile(java.io.File(arg)))
            else -> error("unknown action $verb")
        }
        settle()
    }

    /** A touch that the view itself doesn't take goes to the nearest parent that does. */
    private fun handler(view: View): View {
        var v: View = view
        while (!v.isClickable && !v.isLongClickable && v.parent is View) v = v.parent as View
        return if (v.isClickable || v.isLongClickable) v else view
    }

    /** Taps the row that shows [text] (the text's parent view), as the job tests do. */
    fun tapRow(text: String) {
        (find("\"$text\"").parent as View).performClick()
        settle()
    }

    /** Answers the open file picker as the platform would, with [uri]. */
    fun answerPicker(uri: Uri) {
        val request = shadowOf(activity).nextStartedActivityForResult
        check(request.intent.action == Intent.ACTION_GET_CONTENT) { "no file picker open: ${request.intent}" }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        settle()
    }

    private fun pick(view: AdapterView<*>, item: String) {
        val adapter = view.adapter
        val index = (0 until adapter.count).firstOrNull { adapter.getItem(it).toString() == item }
            ?: (0 until adapter.count).firstOrNull { labelOf(view, it) == item }
            ?: item.toIntOrNull()
            ?: error("no item '$item' in ${idName(view)}")
        view.setSelection(index)
    }

    private fun labelOf(view: AdapterView<*>, index: Int): String? =
        (view.adapter.getView(index, null, view as ViewGroup) as? TextView)?.text?.toString()

    private fun roots(): List<View> {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        return listOfNotNull(dialog?.window?.decorView, activity.window.decorView)
    }

    fun find(selector: String): View {
        val all = roots().flatMap { walk(it) }.filter { it.isShown }
        val found = if (selector.startsWith("\"")) {
            val text = selector.trim('"')
            all.firstOrNull { it is TextView && it.text.toString() == text }
        } else {
            val name = selector.substringBefore('[')
            val index = selector.substringAfter('[', "0]").removeSuffix("]").toInt()
            all.filter { idName(it) == name }.getOrNull(index)
        }
        return found ?: error("no visible view '$selector'")
    }

    private fun walk(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { walk(view.getChildAt(it)) } else emptyList()

    private fun idName(view: View): String? =
        if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null

    /** Signs in on the on-device mock server (MockFast) as a user would, from the landing screen. */
    fun login(email: String, password: String = "password", pin: String? = "1234"): AppHost {
        repeat(6) { act("click:secret") }
        listOf("pick:server=MockFast", "type:email=$email", "click:submit", "type:password=$password", "click:submit")
            .forEach { act(it) }
        // A new session asks for a PIN first (PinLockCheck); the user creates one.
        if (pin != null && runCatching { find("verifyPin") }.isSuccess) listOf("type:pin=$pin", "type:verifyPin=$pin").forEach { act(it) }
        return this
    }

    /** What the screen shows now, as the start command prints it. */
    fun screen(): String = StringBuilder().also { out -> screen("screen") { out.appendLine(it) } }.toString()

    fun screen(heading: String, print: (String) -> Unit = this.print) {
        print("== $heading")
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        dump(activity.window.decorView, 1, print)
        if (dialog != null) {
            print("  -- dialog")
            (dialog as? AlertDialog)?.let { d ->
                listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE)
                    .mapNotNull { d.getButton(it)?.takeIf { b -> b.isShown }?.text }
                    .forEach { print("    [button] $it") }
            }
            dump(dialog.window!!.decorView, 2, print)
        }
        ShadowToast.getTextOfLatestToast()?.let { print("  -- toast: $it") }
        ShadowToast.reset()
        val started = shadowOf(activity).nextStartedActivity
        if (started != null) print("  -- started intent: ${started.action} ${started.data ?: ""}")
    }

    private fun dump(view: View, depth: Int, print: (String) -> Unit) {
        if (!view.isShown) return
        val id = idName(view)?.let { "#$it" } ?: ""
        val line = when (view) {
            is Spinner -> "Spinner$id: [${view.selectedItem}]"
            is CompoundButton -> "${view.javaClass.simpleName}$id: \"${view.text}\" ${if (view.isChecked) "(on)" else "(off)"}"
            is EditText -> "${view.javaClass.simpleName}$id: \"${view.text}\"" + (view.hint?.let { " (hint: $it)" } ?: "")
            is TextView -> if (view.text.isNullOrEmpty() && id.isEmpty()) null else "${view.javaClass.simpleName}$id: \"${view.text}\""
            is ImageView -> if (id.isNotEmpty()) "${view.javaClass.simpleName}$id" else null
            else -> if (id.isNotEmpty() && view.hasOnClickListeners()) "${view.javaClass.simpleName}$id (tappable)" else null
        }
        if (line != null) print("  ".repeat(depth) + line)
        if (view is ViewGroup && view !is Spinner) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1, print)
    }
}

@RunWith(RobolectricTestRunner::class)
class AppScreen {
    @Test
    fun launch() {
        val host = AppHost(::println).start()
        host.screen("started ${host.activity.javaClass.name}")
        for (action in System.getProperty("launch.actions", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            host.act(action)
            host.screen("after $action")
        }
    }
}

object Launch {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore().run(AppScreen::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
