package com.fennotix.android.tresit.map.maker

import com.lightningkite.butterfly.fatalError

data class FullIdentifier(val type: FullIdentifierType, val name: String) {
    /**
     * Inverse of toStrictIdentifier for these prefixes: Label "A-B C" becomes "label-A-dash-B-C".
     */
    fun toId(): String {
        // Literal dashes become "-dash-" so that spaces can be written as plain dashes
        val adjusted = name.replace("-", "!!dash!!").replace(' ', '-').replace("!!dash!!", "-dash-")
        return when (type) {
            FullIdentifierType.Identifier -> "id-$adjusted"
            FullIdentifierType.Label -> "label-$adjusted"
            FullIdentifierType.Bounds -> "bounds-$adjusted"
            else -> fatalError("Seemingly impossible error occurred")
        }
    }
}
