/*
 * Builds fill and stroke Paint objects once from the app's color resources, then maps a status to
 * a fill-plus-outline pair for drawing map shapes. Stroke widths are given in dp and multiplied by
 * display density, so 1f becomes 3 pixels on a density-3 screen. highlight reuses one mutable
 * Paint and recomputes its color from the time since construction, so callers should fetch it on
 * each frame rather than keep its color. Both status lookups return the fill first and the outline
 * second; the combined form swaps in the thicker medical outline when attention is needed.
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

class MapPaints(dependency: ActivityAccess) {

    /**
     * Shared by every highlight() call; each call overwrites its color, so any reference returned
     * earlier changes too.
     */
    private val currentCached: Paint = Paint().apply { style = Paint.Style.FILL }
    /**
     * Set once at construction; getElapsed measures from here and returns seconds, so 1500 ms
     * later it gives 1.5.
     */
    val start: Long = System.currentTimeMillis()
    fun getElapsed() = (System.currentTimeMillis() - start).toFloat() / 1000f
    val safe: Paint = Paint().apply {
        style = Paint.Style.FILL
        color = dependency.getColor(R.color.safeMap)
    }
    val unsafe: Paint = Paint().apply {
        style = Paint.Style.FILL
        color = dependency.getColor(R.color.unsafeMap)
    }
    val unknown: Paint = Paint().apply {
        style = Paint.Style.FILL
        color = dependency.getColor(R.color.unknownMap)
    }
    val cleared: Paint = Paint().apply {
        style = Paint.Style.FILL
        color = dependency.getColor(R.color.clearedMap)
    }


    val safeOutline: Paint = Paint().apply {
        style = Paint.Style.STROKE
        color = dependency.getColor(R.color.safeMapDark)
        // Width scales with density so the outline keeps the same physical thickness across
        // screens.
        strokeWidth = 1f * dependency.getDisplayMetrics().density
    }
    val unsafeOutline: Paint = Paint().apply {
        style = Paint.Style.STROKE
        color = dependency.getColor(R.color.unsafeMapDark)
        strokeWidth = 1f * dependency.getDisplayMetrics().density
    }
    val unknownOutline: Paint = Paint().apply {
        style = Paint.Style.STROKE
        color = dependency.getColor(R.color.unknownMapDark)
        strokeWidth = 1f * dependency.getDisplayMetrics().density
    }
    val clearedOutline: Paint = Paint().apply {
        style = Paint.Style.STROKE
        color = dependency.getColor(R.color.clearedMapDark)
        strokeWidth = 1f * dependency.getDisplayMetrics().density
    }
    val medicalOutline: Paint = Paint().apply {
        style = Paint.Style.STROKE
        color = dependency.getColor(R.color.medical)
        // Three times the width of the status outlines, so a medical case stands out from a plain
        // status border.
        strokeWidth = 3f * dependency.getDisplayMetrics().density
    }
    val campus: Paint = Paint().apply {
        style = Paint.Style.STROKE
        color = dependency.getColor(R.color.campus)
        strokeWidth = 1f * dependency.getDisplayMetrics().density
    }
    val room: Paint = Paint().apply {
        style = Paint.Style.FILL
        color = dependency.getColor(R.color.room)
    }
    val roomOutline: Paint = Paint().apply {
        style = Paint.Style.STROKE
        color = dependency.getColor(R.color.roomDark)
        strokeWidth = 2f * dependency.getDisplayMetrics().density
    }
    val building: Paint = Paint().apply {
        style = Paint.Style.FILL
        color = dependency.getColor(R.color.building)
    }
    val buildingOutline: Paint = Paint().apply {
        style = Paint.Style.STROKE
        color = dependency.getColor(R.color.buildingDark)
        strokeWidth = 2f * dependency.getDisplayMetrics().density
    }
    val buildingBranch: Paint = Paint().apply {
        style = Paint.Style.FILL
        color = dependency.getColor(R.color.buildingBranch)
    }
    val buildingBranchOutline: Paint = Paint().apply {
        style = Paint.Style.STROKE
        color = dependency.getColor(R.color.buildingBranchDark)
        strokeWidth = 2f * dependency.getDisplayMetrics().density
    }

    // Pulsing translucent overlay; the alpha oscillates over time.
    fun highlight(): Paint {
        // The sine term runs from -1 to 1; halving it and adding 0.5 maps it to 0..1, so value
        // swings between 0.85 and 1.0 with a period of about 2π/3 ≈ 2.1 seconds.
        val value = 0.85f + 0.15f * (sin((getElapsed() * 3).toDouble()).toFloat() / 2f + 0.5f)
        // Alpha is 255 minus value*255: at value 1.0 it is 0, and at 0.85 it is 255 - 216 = 39, so
        // the overlay only ever reaches faint opacity.
        currentCached.color = 0.asColor().colorAlpha(255 - (value * 255f).toInt())
        return currentCached
    }

    /**
     * Any status outside the four listed yields an empty list, so the caller has no paint to draw
     * with.
     */
    fun forStatus(status: StatusEnum): List<Paint> = when (status) {
        StatusEnum.Safe -> listOf(safe, safeOutline)
        StatusEnum.Unsafe -> listOf(unsafe, unsafeOutline)
        StatusEnum.Cleared -> listOf(cleared, clearedOutline)
        StatusEnum.Unknown -> listOf(unknown, unknownOutline)
        else -> listOf()
    }

    /**
     * A null status returns defaultTo unchanged; otherwise the fill always follows the status, and
     * only the outline depends on needsMedicalAttention.
     */
    fun forCombinedStatus(combinedStatus: CombinedStatus?, defaultTo: List<Paint>): List<Paint> = combinedStatus?.let {
        if (it.needsMedicalAttention) {
            when (it.status) {
                StatusEnum.Safe -> listOf(safe, medicalOutline)
                StatusEnum.Unsafe -> listOf(unsafe, medicalOutline)
                StatusEnum.Cleared -> listOf(cleared, medicalOutline)
                StatusEnum.Unknown -> listOf(unknown, medicalOutline)
            }
        } else {
            when (it.status) {
                StatusEnum.Safe -> listOf(safe, safeOutline)
                StatusEnum.Unsafe -> listOf(unsafe, unsafeOutline)
                StatusEnum.Cleared -> listOf(cleared, clearedOutline)
                StatusEnum.Unknown -> listOf(unknown, unknownOutline)
            }
        }
    } ?: defaultTo
}
