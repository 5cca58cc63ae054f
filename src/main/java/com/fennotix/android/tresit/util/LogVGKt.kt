/*
 * Posts a visit log naming the platform and a view generator's title, but only when that title is
 * a raw string; the result and any error are ignored and the subscription is kept forever.
 */
package com.fennotix.android.tresit.util

import com.lightningkite.butterfly.Platform
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.views.ViewGenerator
import com.lightningkite.butterfly.views.ViewStringRaw
import com.fennotix.android.tresit.api.SessionApi
import io.reactivex.rxkotlin.subscribeBy

fun logVG(vg: ViewGenerator, session: SessionApi) {
    val name = vg.titleString as? ViewStringRaw ?: return
    session.rawApi.postLog(session.session, "${Platform.current} visited ${name.string}")
            .subscribeBy(onError = {}, onSuccess = {})
            .forever()
}
