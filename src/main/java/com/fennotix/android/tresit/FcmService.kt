package com.fennotix.android.tresit

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.annotation.AnyRes

inline fun Context.getResourceUri(@AnyRes resourceId: Int): Uri {
    return Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(packageName)
            .path(resourceId.toString())
            .build()
}
