// Stand-in for com.lightningkite.butterfly.bytes (butterfly library): text to bytes.
package com.lightningkite.butterfly.bytes

fun String.toData(): ByteArray = toByteArray(Charsets.UTF_8)
