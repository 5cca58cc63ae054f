/*
 * Pairs a field key and value with a lateinit setter that must be assigned before it is read.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.HasId

class ApiModifier<T : HasId>(
    val key: String,
    val value: Any?
) {
    lateinit var setter: (T) -> T
    constructor(key: String, value: Any?, setter: (T) -> T) : this(key, value) {
        this@ApiModifier.setter = setter
    }
}
