/*
 * Returns a list's second string, or an empty string when it has fewer than two.
 */
package com.fennotix.android.tresit.vg.settings

internal object SecondLineOrEmpty11 : (List<String>) -> String {
    override fun invoke(lines: List<String>) = lines.getOrNull(1).orEmpty()
}
