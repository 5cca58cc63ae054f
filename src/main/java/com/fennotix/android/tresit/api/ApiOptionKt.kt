/*
 * Creates one prefilled mock database and API, shared by both mock options.
 */
@file:JvmName("ApiOptionKt")

package com.fennotix.android.tresit.api

val mockDatabase = MockDatabasePreFilled()
val mockApi = MockApi(mockDatabase)
