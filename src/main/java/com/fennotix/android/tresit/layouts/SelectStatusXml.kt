/*
 * Binds the views of the select_status layout to fields: a flipper, two status buttons and a
 * medical-attention checkbox. Reading any field before setup throws, because all of them are
 * lateinit.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ViewFlipper
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class SelectStatusXml {
    fun setup(dependency: ActivityAccess): View {
        return setup(LayoutInflater.from(dependency.context).inflate(R.layout.select_status, null, false))
    }
    /**
     * Takes an already-inflated view, binds each field by id and returns that same view, so the
     * inflating overload can hand it straight back.
     */
    fun setup(view: View): View {
        this.xmlRoot = view
        this.selectingStatus = view.findViewById(R.id.selectingStatus)
        this.safe = view.findViewById(R.id.safe)
        this.unsafe = view.findViewById(R.id.unsafe)
        this.needMedicalAttention = view.findViewById(R.id.needMedicalAttention)
        return view
    }
    lateinit var xmlRoot: View
    lateinit var selectingStatus: ViewFlipper
    lateinit var safe: Button
    lateinit var unsafe: Button
    lateinit var needMedicalAttention: CheckBox
}
