package com.fennotix.android.tresit.model

/**
 * A record's primary key.
 */
typealias Id = Long
