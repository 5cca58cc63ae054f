/*
 * A string function that returns its argument unchanged.
 */
package com.fennotix.android.tresit.vg.admin

private object IdentityString : (String) -> String {
    override fun invoke(it: String): String {
        return it
    }
}
