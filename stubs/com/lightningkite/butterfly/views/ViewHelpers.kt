// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views

import android.net.Uri
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.views.geometry.AlignPair
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.WeakHashMap

fun View.onClick(action: () -> Unit) {
    setOnClickListener { action() }
}

fun View.onLongClick(action: () -> Unit) {
    setOnLongClickListener { action(); true }
}

/** Runs [action] when the keyboard's done / enter key is used on this field. */
fun TextView.setOnDoneClick(action: () -> Unit) {
    imeOptions = EditorInfo.IME_ACTION_DONE
    setOnEditorActionListener { _, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_DONE ||
            (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
        ) {
            action()
            true
        } else false
    }
}

/** With false, the view does not take focus (nor bring up the keyboard) when the screen starts. */
fun View.setFocusAtStartup(value: Boolean) {
    if (value) {
        post { requestFocus() }
        return
    }
    val wasFocusable = isFocusable
    val wasFocusableInTouchMode = isFocusableInTouchMode
    isFocusable = false
    isFocusableInTouchMode = false
    post {
        isFocusable = wasFocusable
        isFocusableInTouchMode = wasFocusableInTouchMode
    }
}

private class SpinnerTextStyle(var color: Int? = null, var sizeSp: Double? = null)

private val spinnerTextStyles = WeakHashMap<Spinner, SpinnerTextStyle>()

private fun Spinner.spinnerTextStyle(): SpinnerTextStyle = spinnerTextStyles.getOrPut(this) {
    val style = SpinnerTextStyle()
    // The selected item's view is re-added on every selection: style each one as it comes.
    setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View?, child: View?) = style.applyTo(child)
        override fun onChildViewRemoved(parent: View?, child: View?) {}
    })
    style
}

private fun SpinnerTextStyle.applyTo(view: View?) {
    val text = view as? TextView ?: return
    color?.let { text.setTextColor(it) }
    sizeSp?.let { text.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.toFloat()) }
}

private fun Spinner.restyleChildren(style: SpinnerTextStyle) {
    for (i in 0 until childCount) style.applyTo(getChildAt(i))
}

fun Spinner.setSpinnerTextColor(color: ColorValue) {
    val style = spinnerTextStyle()
    style.color = color
    restyleChildren(style)
}

fun Spinner.setSpinnerTextSize(sp: Double) {
    val style = spinnerTextStyle()
    style.sizeSp = sp
    restyleChildren(style)
}

/** Wrap-content layout params placing the child at [gravity]. */
fun LinearLayout.params(gravity: AlignPair = AlignPair.center): LinearLayout.LayoutParams =
    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        this.gravity = gravity.gravity
    }

/** Reads the whole content at this Uri on the io scheduler; the result arrives on the main thread. */
fun Uri.readData(): Single<ByteArray> = Single.fromCallable<ByteArray> {
    HttpClient.appContext.contentResolver.openInputStream(this)?.use { it.readBytes() }
        ?: throw IOException("Cannot open $this")
}.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
