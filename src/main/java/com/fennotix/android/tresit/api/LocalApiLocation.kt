package com.fennotix.android.tresit.api

val defaultApiOptionUrl = "app.example"
/**
 * Host and port of the Local option's server. On a device it is the fixed address below; the
 * system property tresit.local points it at another one (the stand-in server: 127.0.0.1:8000).
 */
val localApiHost: String = System.getProperty("tresit.local") ?: "10.0.2.2:8000"
val localApiLocationRest = "http://$localApiHost/"
val localApiLocationSocket = "ws://$localApiHost/api/v2/ws/?token="
