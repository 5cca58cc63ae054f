/*
 * Three kinds of named SVG element, each with its own id prefix.
 */
package com.fennotix.android.tresit.map.maker

enum class FullIdentifierType {
    Identifier,
    Label,
    Bounds
}
