/*
 * Inflates device_detail, or accepts a view that is already inflated, and binds its close button;
 * xmlRoot and close stay unset and throw on access until one of the setup overloads runs.
 */
package com.fennotix.android.tresit.layouts

class DeviceDetailXml {
    lateinit var xmlRoot: android.view.View
    lateinit var close: android.widget.ImageButton
    fun setup(dependency: com.lightningkite.butterfly.android.ActivityAccess): android.view.View {
        val result = android.view.LayoutInflater.from(dependency.context).inflate(com.fennotix.android.tresit.R.layout.device_detail, null, false)
        return setup(result)
    }
    fun setup(view: android.view.View): android.view.View {
        this.xmlRoot = view
        this.close = view.findViewById<android.widget.ImageButton>(com.fennotix.android.tresit.R.id.close)
        return view
    }
}
