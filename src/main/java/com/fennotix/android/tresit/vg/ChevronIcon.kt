package com.fennotix.android.tresit.vg

import com.lightningkite.butterfly.Image
import com.lightningkite.butterfly.ImageResource
import com.fennotix.android.tresit.R

/**
 * Maps a flag to a chevron image: right-pointing when true, left-pointing when false, built as a
 * new ImageResource on each call.
 */
internal object ChevronIcon : (Boolean) -> Image {
    override fun invoke(it: Boolean): Image = if (it) ImageResource(R.drawable.ic_chevron_right) else ImageResource(R.drawable.ic_chevron_left)
}
