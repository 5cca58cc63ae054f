// Stand-in for the butterfly library (com.lightningkite.butterfly, not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.observables.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.BaseAdapter
import android.widget.Spinner
import android.widget.TextView
import com.lightningkite.butterfly.observables.ConstantObservableProperty
import com.lightningkite.butterfly.observables.MutableObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.subscribeBy
import com.lightningkite.butterfly.rx.removed
import com.lightningkite.butterfly.rx.until
import io.reactivex.Observable
import io.reactivex.disposables.SerialDisposable

/**
 * LabelAdapter holds the options and one label property per option, and renders labels into the
 * platform's simple spinner layouts. Each options emission replaces both lists and resubscribes to
 * the label changes through a SerialDisposable, so only the current labels refresh the adapter.
 * The spinner then moves to the index of selected.value. A user pick writes back only when the
 * item differs. The AutoCompleteTextView wraps each item so the dropdown shows its label.
 */
private class LabelAdapter<T> : BaseAdapter() {
    var items: List<T> = emptyList()
    var labels: List<ObservableProperty<String>> = emptyList()

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): Any? = items[position]
    override fun getItemId(position: Int): Long = position.toLong()

    private fun label(layout: Int, position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView as? TextView
            ?: LayoutInflater.from(parent.context).inflate(layout, parent, false) as TextView
        view.text = labels[position].value
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(android.R.layout.simple_spinner_item, position, convertView, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent)
}

/** Options from [options], two-way selection with [selected]; labels may change over time. */
private fun <T> Spinner.bindLabeled(
    options: ObservableProperty<List<T>>,
    selected: MutableObservableProperty<T>,
    makeLabel: (T) -> ObservableProperty<String>
) {
    val labelAdapter = LabelAdapter<T>()
    adapter = labelAdapter
    val labelChanges = SerialDisposable().until(removed)

    fun showSelected() {
        val index = labelAdapter.items.indexOf(selected.value)
        if (index >= 0 && index != selectedItemPosition) setSelection(index)
    }

    options.subscribeBy { items ->
        labelAdapter.items = items.toList()
        labelAdapter.labels = items.map(makeLabel)
        labelChanges.set(
            Observable.merge(labelAdapter.labels.map { it.onChange })
                .subscribe({ labelAdapter.notifyDataSetChanged() }, { it.printStackTrace() })
        )
        labelAdapter.notifyDataSetChanged()
        showSelected()
    }.until(removed)
    selected.subscribeBy { showSelected() }.until(removed)

    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            if (position !in labelAdapter.items.indices) return
            val item = labelAdapter.items[position]
            if (selected.value != item) selected.value = item
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
}

fun <T> Spinner.bind(
    options: ObservableProperty<List<T>>,
    selected: MutableObservableProperty<T>,
    toString: (T) -> String = { it.toString() }
) = bindLabeled(options, selected) { ConstantObservableProperty(toString(it)) }

fun <T> Spinner.bindString(
    options: ObservableProperty<List<T>>,
    selected: MutableObservableProperty<T>,
    makeLabel: (T) -> ObservableProperty<String>
) = bindLabeled(options, selected, makeLabel)

private class Labeled<T>(val item: T, val label: String) {
    override fun toString(): String = label
}

/** Suggests the options while typing; picking one calls [onItemSelected]. */
fun <T> AutoCompleteTextView.bindList(
    options: ObservableProperty<List<T>>,
    toString: (T) -> String,
    onItemSelected: (T) -> Unit
) {
    val suggestions = ArrayAdapter<Labeled<T>>(context, android.R.layout.simple_dropdown_item_1line)
    setAdapter(suggestions)
    options.subscribeBy { items ->
        suggestions.clear()
        suggestions.addAll(items.map { Labeled(it, toString(it)) })
    }.until(removed)
    setOnItemClickListener { parent, _, position, _ ->
        @Suppress("UNCHECKED_CAST")
        (parent.getItemAtPosition(position) as Labeled<T>).let { onItemSelected(it.item) }
    }
}
