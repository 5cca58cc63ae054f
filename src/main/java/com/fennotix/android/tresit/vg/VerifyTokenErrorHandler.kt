/*
 * Resolves a failure's detailed message and passes it to LogOutOnExpiredSignature, while
 * IgnoreThrowable drops any error raised during that step.
 */
package com.fennotix.android.tresit.vg

import com.fennotix.android.tresit.util.detailedMessage
import io.reactivex.rxkotlin.subscribeBy

internal class VerifyTokenErrorHandler(val vg: SessionVG): (Throwable) -> Unit{
    override fun invoke(it: Throwable) {
        it.detailedMessage.subscribeBy(IgnoreThrowable, LogOutOnExpiredSignature(vg))
    }
}
