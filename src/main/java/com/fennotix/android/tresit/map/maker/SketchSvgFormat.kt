/*
 * Parses SVG element ids into FullIdentifier values by reversing the encoding that toId applies to
 * names. Generated or structural ids give null.
 */
package com.fennotix.android.tresit.map.maker

import kotlin.text.Regex

val generatedPath = Regex("path[0-9]+")

fun String.toFullIdentifier(): FullIdentifier? = toStrictIdentifier()

fun String.toStrictIdentifier(): FullIdentifier? {
    if (startsWith("pin(")) return null
    if (startsWith("label(")) return null
    if (generatedPath.matches(this)) return null
    if (startsWith("layer-")) return null
    // "label-Main-Hall-dash-A" becomes Label "Main Hall-A": the dash markers are protected before
    // plain dashes turn into spaces.
    if (startsWith("label-")) return FullIdentifier(FullIdentifierType.Label, removePrefix("label-").replace("-dash-", "!!dash!!").replace('-', ' ').replace("!!dash!!", "-"))
    if (startsWith("bounds-")) return FullIdentifier(FullIdentifierType.Bounds, removePrefix("bounds-").replace("-dash-", "!!dash!!").replace('-', ' ').replace("!!dash!!", "-"))
    if (startsWith("id-")) return FullIdentifier(FullIdentifierType.Identifier, removePrefix("id-").replace("-dash-", "!!dash!!").replace('-', ' ').replace("!!dash!!", "-"))
    if (startsWith("campus-")) return FullIdentifier(FullIdentifierType.Identifier, removePrefix("campus-").replace("-dash-", "!!dash!!").replace('-', ' ').replace("!!dash!!", "-"))
    // These are checked before the uppercase rule below, which would otherwise accept them.
    if (startsWith("Page")) return null
    if (startsWith("Path")) return null
    if (startsWith("Bitmap")) return null
    // An unprefixed id starting with an uppercase letter or a digit is an Identifier. Any other id
    // gives null.
    if (firstOrNull()?.let { it.isLetter() && it.isUpperCase() } == true) return FullIdentifier(FullIdentifierType.Identifier, replace("-dash-", "!!dash!!").replace('-', ' ').replace("!!dash!!", "-"))
    if (firstOrNull()?.isDigit() == true) return FullIdentifier(FullIdentifierType.Identifier, replace("-dash-", "!!dash!!").replace('-', ' ').replace("!!dash!!", "-"))
    return null
}
