/*
 * Does nothing when invoked; it serves where a completion callback is required.
 */
package com.fennotix.android.tresit.vg.admin

object NoOpAction : ()->Unit {
    override inline fun invoke() {}
}
