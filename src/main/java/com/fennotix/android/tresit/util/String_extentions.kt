/*
 * Turns raw server error bodies into readable multi-line text, and percent-encodes text for query
 * strings.
 */
package com.fennotix.android.tresit.util

import com.fasterxml.jackson.module.kotlin.readValue
import com.lightningkite.butterfly.net.HttpClient
import java.net.URLEncoder

/**
 * Tries three JSON shapes in turn (map of strings, map of string lists, list of strings), and the
 * first that parses wins. For example, {"email":["required","invalid"]} fails the first shape and
 * gives "Error(s):\nemail: required, invalid". It returns null when no shape parses.
 */
fun String.parseAsErrors(): String? {
    return (
            (try{HttpClient.mapper.readValue<Map<String, String>>(this)}catch(e:Exception){e.printStackTrace(); null})?.let { it.keys.joinToString("\n") { k -> "$k: ${it[k] ?: ""}" } }
                    ?: (try{HttpClient.mapper.readValue<Map<String, List<String>>>(this)}catch(e:Exception){e.printStackTrace(); null})?.let { it.keys.joinToString("\n") { k -> "$k: ${it[k]?.joinToString() ?: ""}" } }
                    ?: (try{HttpClient.mapper.readValue<List<String>>(this)}catch(e:Exception){e.printStackTrace(); null})?.let { it.joinToString("\n") }
            )?.let { "Error(s):\n$it" }
}

/** Percent-encodes the text for a query string value, spaces as %20: "Art & Music" gives "Art%20%26%20Music". */
fun String.percentEncoded(): String = URLEncoder.encode(this, "UTF-8").replace("+", "%20")
