/*
 * Top-level mutable count of requests made, starting at zero.
 */
@file:JvmName("ApiPropertyKt")

package com.fennotix.android.tresit.api

var totalRequestsMade = 0
