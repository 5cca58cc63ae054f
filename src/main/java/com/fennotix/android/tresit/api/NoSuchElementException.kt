/*
 * Exception for a missing element; the message defaults to "Element not found".
 */
package com.fennotix.android.tresit.api

class NoSuchElementException(message: String = "Element not found", cause: Throwable? = null) : Exception(message, cause)
