/*
 * Declares three no-argument operations, refresh, close and clear, without imposing any call
 * order.
 */
package com.fennotix.android.tresit.api

interface Refreshable {

    fun refresh()
    fun close()
    fun clear()

}
