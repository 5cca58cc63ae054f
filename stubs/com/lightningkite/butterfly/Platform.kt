// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly

enum class Platform {
    Android, iOS, Web;

    companion object {
        val current: Platform get() = Android
    }
}
