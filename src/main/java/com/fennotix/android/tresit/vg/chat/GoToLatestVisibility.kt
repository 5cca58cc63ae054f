/*
 * Shows the go-to-latest control when the boxed flag is true; false leaves visibility as it was,
 * never hiding it.
 */
package com.fennotix.android.tresit.vg.chat

import android.view.View
import com.lightningkite.butterfly.Box
import com.fennotix.android.tresit.layouts.ConversationDetailXml

internal class GoToLatestVisibility(val xml: ConversationDetailXml) : (Box<Boolean>) -> Unit {
        override operator fun invoke(it: Box<Boolean>) {
            if(it.value)
                xml.goToLatest.visibility = View.VISIBLE
        }
    }
