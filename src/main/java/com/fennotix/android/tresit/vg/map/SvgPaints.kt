/*
 * Builds the map's paints from colours looked up through an ActivityAccess: translucent fills for
 * each status and a stroked medical outline. Callers map a status to shared Paint objects, and
 * highlight() returns an overlay whose shade changes with the time elapsed since construction.
 */
package com.fennotix.android.tresit.vg.map

import android.graphics.Paint
import com.lightningkite.butterfly.android.ActivityAccess
import com.lightningkite.butterfly.views.asColor
import com.lightningkite.butterfly.views.colorAlpha
import com.lightningkite.butterfly.views.getColor
import com.lightningkite.butterfly.views.getDisplayMetrics
import com.fennotix.android.tresit.R
import com.fennotix.android.tresit.model.CombinedStatus
import com.fennotix.android.tresit.model.StatusEnum
import kotlin.math.sin

class SvgPaints(dependency: ActivityAccess) {
    val safe = Paint().apply {
        style = Paint.Style.FILL
        color = dependency.getColor(R.color.safe).colorAlpha(128)
    }
    val unsafe = Paint().apply {
        style = Paint.Style.FILL
        color = dependency.getColor(R.color.unsafe).colorAlpha(128)
    }
    val unknown = Paint().apply {
        style = Paint.Style.FILL
        color = dependency.getColor(R.color.unknown).colorAlpha(128)
    }
    val cleared = Paint().apply {
        style = Paint.Style.FILL
        color = dependency.getColor(R.color.cleared).colorAlpha(128)
    }
    val medicalOutline = Paint().apply {
        style = Paint.Style.STROKE
        color = dependency.getColor(R.color.medical)
        // Three density-independent pixels, so the stroke keeps the same physical width across
        // screens.
        strokeWidth = dependency.getDisplayMetrics().density * 3f
    }

    val start: Long = System.currentTimeMillis()
    /**
     * Seconds since construction, for example 2500 ms gives 2.5f.
     */
    val elapsed: Float get() = (System.currentTimeMillis() - start) / 1000f

    fun forStatus(status: StatusEnum): Paint {
        // Any status not named in the branches below falls back to the unknown fill.
        return when (status) {
            StatusEnum.Safe -> safe
            StatusEnum.Unsafe -> unsafe
            StatusEnum.Cleared -> cleared
            StatusEnum.Unknown -> unknown
            else -> unknown
        }
    }
    fun forCombinedStatus(it: CombinedStatus): List<Paint> {
        val primary = forStatus(it.status)
        if (it.needsMedicalAttention) {
            return listOf(primary, medicalOutline)
        } else {
            return listOf(primary)
        }
    }

    /**
     * The same Paint is reused by every highlight() call, so a previously returned reference
     * changes colour on the next call.
     */
    private val currentCached: Paint = Paint().apply { this.style = Paint.Style.FILL }

    // Black overlay whose alpha pulses over time.
    fun highlight(): Paint {
        // sin/2+0.5 spans 0..1, so f spans 0.85..1.0, giving alpha 0..39 on a period of about 2.1
        // seconds.
        val f = ((sin(elapsed * 3) / 2) + 0.5f) * 0.15f + 0.85f
        currentCached.color = 0.asColor().colorAlpha(255 - (f * 255).toInt())
        return currentCached
    }
}
