// Stand-in for the butterfly library (com.lightningkite.butterfly, not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.observables.binding

import android.app.DatePickerDialog
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import com.lightningkite.butterfly.Image
import com.lightningkite.butterfly.ImageResource
import com.lightningkite.butterfly.Video
import com.lightningkite.butterfly.VideoReference
import com.lightningkite.butterfly.VideoRemoteUrl
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.load
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.ObservableStack
import com.lightningkite.butterfly.observables.subscribeBy
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import com.lightningkite.butterfly.time.DateAlone
import com.lightningkite.butterfly.time.TimeAlone
import com.lightningkite.butterfly.time.dateFrom
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewString
import com.lightningkite.butterfly.views.widget.DateButton
import com.lightningkite.butterfly.views.widget.HorizontalProgressBar
import com.lightningkite.butterfly.views.widget.SwapView
import com.lightningkite.butterfly.views.widget.VideoPlayer
import io.reactivex.disposables.Disposables
import io.reactivex.disposables.SerialDisposable
import java.text.DateFormat
import java.util.Calendar

/** Shows the value as this view's text (null shows no text). */
fun TextView.bindString(observable: ObservableProperty<String?>) {
    observable.subscribeBy { text = it ?: "" }.until(removed)
}

/** Two-way: shows the value and writes the user's edits back (no echo of its own updates). */
fun EditText.bindString(observable: MutableObservableProperty<String>) {
    var settingText = false
    observable.subscribeBy { value ->
        if (text.toString() != value) {
            settingText = true
            setText(value)
            setSelection(text.length)
            settingText = false
        }
    }.until(removed)
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            if (settingText) return
            val typed = s?.toString() ?: ""
            if (observable.value != typed) observable.value = typed
        }
    })
}

/** VISIBLE when true, GONE when false. */
fun View.bindExists(observable: ObservableProperty<Boolean>) {
    observable.subscribeBy { visibility = if (it) View.VISIBLE else View.GONE }.until(removed)
}

/** VISIBLE when true, INVISIBLE when false. */
fun View.bindVisible(observable: ObservableProperty<Boolean>) {
    observable.subscribeBy { visibility = if (it) View.VISIBLE else View.INVISIBLE }.until(removed)
}

/** Loads and shows the image; null clears it. */
fun ImageView.bindImage(image: ObservableProperty<Image?>) {
    val loading = SerialDisposable().until(removed)
    image.subscribeBy { value ->
        loading.set(null)
        when (value) {
            null -> setImageDrawable(null)
            is ImageResource -> setImageResource(value.resource)
            else -> loading.set(value.load().subscribe({ setImageBitmap(it) }, { it.printStackTrace() }))
        }
    }.until(removed)
}

/** Child 0 is the content, child 1 the spinner (added when missing); the flag picks one. */
fun ViewFlipper.bindLoading(loading: ObservableProperty<Boolean>) {
    if (childCount < 2) {
        addView(ProgressBar(context), FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER
        ))
    }
    loading.subscribeBy { displayedChild = if (it) 1 else 0 }.until(removed)
}

/** Two-way checked state. */
fun CompoundButton.bind(observable: MutableObservableProperty<Boolean>) {
    observable.subscribeBy { if (isChecked != it) isChecked = it }.until(removed)
    setOnCheckedChangeListener { _, checked -> if (observable.value != checked) observable.value = checked }
}

/** Checked exactly when [observable] holds [value]; checking it writes [value]. */
fun <T> CompoundButton.bindSelect(value: T, observable: MutableObservableProperty<T>) {
    observable.subscribeBy {
        val selected = it == value
        if (isChecked != selected) isChecked = selected
    }.until(removed)
    setOnCheckedChangeListener { _, checked -> if (checked && observable.value != value) observable.value = value }
}

fun HorizontalProgressBar.bindFloat(observable: ObservableProperty<Float>) {
    observable.subscribeBy { ratio = it }.until(removed)
}

/** Plays the video as soon as it is set; playback stops when the view is removed. */
fun VideoPlayer.bindAndStart(video: ObservableProperty<Video?>) {
    video.subscribeBy { value ->
        when (value) {
            null -> videoView.stopPlayback()
            is VideoRemoteUrl -> {
                videoView.setVideoURI(Uri.parse(value.url))
                videoView.start()
            }
            is VideoReference -> {
                videoView.setVideoURI(value.uri)
                videoView.start()
            }
        }
    }.until(removed)
    removed.call(Disposables.fromAction { videoView.stopPlayback() })
}

/** Shows the date (or [nullText]); a tap opens a date picker that writes the chosen date back. */
fun DateButton.bindDateAloneNull(dependency: ActivityAccess, date: MutableObservableProperty<DateAlone?>, nullText: ViewString) {
    date.subscribeBy { value ->
        text = if (value == null) nullText.get(dependency)
        else DateFormat.getDateInstance(DateFormat.MEDIUM).format(value dateFrom TimeAlone.midnight)
    }.until(removed)
    setOnClickListener {
        val start = date.value ?: Calendar.getInstance().let {
            DateAlone(it.get(Calendar.YEAR), it.get(Calendar.MONTH) + 1, it.get(Calendar.DAY_OF_MONTH))
        }
        DatePickerDialog(
            dependency.context,
            { _, year, month, day -> date.value = DateAlone(year, month + 1, day) },
            start.year, start.month - 1, start.day
        ).show()
    }
}

/** Shows the view of the top generator; an empty stack shows nothing (and hides this view). */
fun SwapView.bindStack(dependency: ActivityAccess, obs: ObservableStack<ViewGenerator>) {
    var shown: ViewGenerator? = null
    var first = true
    obs.subscribeBy { stack ->
        val top = stack.lastOrNull()
        if (!first && top === shown) return@subscribeBy
        first = false
        shown = top
        removeAllViews()
        if (top == null) {
            visibility = View.GONE
        } else {
            addView(top.generate(dependency), FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ))
            visibility = View.VISIBLE
        }
    }.until(removed)
}
