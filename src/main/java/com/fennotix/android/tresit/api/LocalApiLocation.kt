package com.fennotix.android.tresit.api

val defaultApiOptionUrl = "app.example"
val localApiLocationRest = "http://10.0.2.2:8000/"
val localApiLocationSocket = "ws://10.0.2.2:8000/api/v2/ws/?token="
