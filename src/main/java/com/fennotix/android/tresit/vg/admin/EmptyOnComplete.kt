/*
 * A no-argument callback that does nothing and returns Unit when invoked.
 */
package com.fennotix.android.tresit.vg.admin

private object EmptyOnComplete : () -> Unit {
    override fun invoke() {
    }
}
