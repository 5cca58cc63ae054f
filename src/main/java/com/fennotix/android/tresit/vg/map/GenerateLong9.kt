/*
 * Consumer of a boxed nullable Long that only reads its value.
 */
package com.fennotix.android.tresit.vg.map

import com.lightningkite.butterfly.Box

val GenerateLong9 = fun(boxed: Box<Long?>) {
    boxed.value
}
