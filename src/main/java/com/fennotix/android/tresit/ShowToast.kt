/*
 * Shows the message as a long-duration toast using the activity's context.
 */
package com.fennotix.android.tresit

import android.widget.Toast
import com.lightningkite.butterfly.android.ActivityAccess

fun ActivityAccess.showToast(message: String) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}
