/*
 * Inflates the image preview layout and binds the image view plus the close and download buttons.
 * The fields hold no views until a setup overload runs, and both overloads return the root view.
 */
package com.fennotix.android.tresit.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.lightningkite.butterfly.android.ActivityAccess
import com.fennotix.android.tresit.R

class ImagePreviewXml {
    lateinit var xmlRoot: View
    lateinit var image: ImageView
    lateinit var closeButton: ImageButton
    lateinit var download: ImageButton
    
    fun setup(dependency: ActivityAccess): View {
        // The layout is inflated without a parent, so the caller decides where to attach the
        // returned root.
        val view = LayoutInflater.from(dependency.context).inflate(R.layout.image_preview, null, false)
        return setup(view)
    }
    
    fun setup(view: View): View {
        xmlRoot = view
        image = view.findViewById<ImageView>(R.id.image)
        closeButton = view.findViewById<ImageButton>(R.id.closeButton)
        download = view.findViewById<ImageButton>(R.id.download)
        return view
    }
}
