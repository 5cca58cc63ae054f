// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly.views

import com.lightningkite.butterfly.android.ActivityAccess

interface ViewString {
    fun get(dependency: ActivityAccess): String
}

class ViewStringRaw(val string: String) : ViewString {
    override fun get(dependency: ActivityAccess): String = string
}

class ViewStringResource(val resource: Int) : ViewString {
    override fun get(dependency: ActivityAccess): String = dependency.context.getString(resource)
}

class ViewStringTemplate(val template: ViewString, val arguments: List<Any>) : ViewString {
    override fun get(dependency: ActivityAccess): String {
        val args = arguments.map { if (it is ViewString) it.get(dependency) else it }
        return String.format(template.get(dependency), *args.toTypedArray())
    }
}
