package com.fennotix.android.tresit.api

/**
 * Primary key of a MockTable row.
 */
typealias PK = Long

/**
 * One change to a MockTable row: created when added, deleted when removed, neither when replaced.
 */
data class SignalData<T>(
    val value: T,
    val created: Boolean = false,
    val deleted: Boolean = false
)
