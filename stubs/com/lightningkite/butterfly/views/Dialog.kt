// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views

import com.lightningkite.butterfly.post

/** A message dialog with OK, plus Cancel when [confirmation] is set; [confirmation] runs on OK. */
class DialogRequest(val string: ViewString, val confirmation: (() -> Unit)? = null) {
    constructor(title: ViewString, onConfirm: (() -> Unit)? = null, dummyA: Int = 0) : this(title, onConfirm)
    constructor(message: ViewString, accept: (() -> Unit)? = null, dummyB: Boolean = false) : this(message, accept)
}

/** Dialogs waiting to be shown by the running ButterflyActivity (touched on the main thread only). */
internal object DialogQueue {
    val pending = ArrayList<DialogRequest>()
    var listener: (() -> Unit)? = null
}

fun showDialog(request: DialogRequest) {
    post {
        DialogQueue.pending.add(request)
        DialogQueue.listener?.invoke()
    }
}

fun showDialog(message: ViewString) = showDialog(DialogRequest(message))
