/*
 * Asks the current API option whether this platform's build string is still accepted, calling
 * onDeadBuild if not; errors are ignored.
 */
package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.Platform
import com.lightningkite.butterfly.rx.forever
import com.fennotix.android.tresit.onDeadBuild
import io.reactivex.rxkotlin.subscribeBy

fun deadBuildCheck() {
    ApiOption.current.checkIsOkBuild(Platform.current.name.lowercase() + "-5.8.43")
            .subscribeBy(onError = {}, onSuccess = { if (!it) onDeadBuild() })
            .forever()
}
