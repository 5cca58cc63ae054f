/*
 * Completion callback that does nothing when invoked and changes no state.
 */
package com.fennotix.android.tresit.vg

private object SelectedIsAlphaOnComplete : () -> Unit {
    override fun invoke() {
    }

}
