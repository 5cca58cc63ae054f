/*
 * Turns an optional CombinedStatus into drawable and string resource ids for a switch display, and
 * folds a sequence of optional statuses into one worst-case status. The drawable depends on both
 * the status and the medical flag, with a separate empty drawable for null. The text depends on
 * the status alone. The fold keeps the lowest comparableValue and sets the medical flag if any
 * entry has it.
 */
@file:JvmName("CombinedStatusKt")

package com.fennotix.android.tresit.model

import com.fennotix.android.tresit.R

/**
 * The let lambda is inline, so a null receiver returns from the function early and the when
 * branches never see null.
 */
fun CombinedStatus?.switchStatus(): Int = this.let { status ->
    if (status == null) return R.drawable.switch_empty
    if (status.needsMedicalAttention) {
        return when (status.status) {
            StatusEnum.Safe -> R.drawable.switch_safe_medical
            StatusEnum.Unsafe -> R.drawable.switch_unsafe_medical
            StatusEnum.Cleared -> R.drawable.switch_cleared_medical
            StatusEnum.Unknown -> R.drawable.switch_unknown_medical
        }
    } else {
        return when (status.status) {
            StatusEnum.Safe -> R.drawable.switch_safe
            StatusEnum.Unsafe -> R.drawable.switch_unsafe
            StatusEnum.Cleared -> R.drawable.switch_cleared
            StatusEnum.Unknown -> R.drawable.switch_unknown
        }
    }
}

fun CombinedStatus?.switchStatusText(): Int = this.let { status ->
    if (status == null) return R.string.no_status
    // Both branches use the same mapping, so the string follows status.status alone.
    if (status.needsMedicalAttention) {
        return when (status.status) {
            StatusEnum.Safe -> R.string.safe
            StatusEnum.Unsafe -> R.string.unsafe
            StatusEnum.Cleared -> R.string.cleared
            StatusEnum.Unknown -> R.string.unknown
        }
    } else {
        return when (status.status) {
            StatusEnum.Safe -> R.string.safe
            StatusEnum.Unsafe -> R.string.unsafe
            StatusEnum.Cleared -> R.string.cleared
            StatusEnum.Unknown -> R.string.unknown
        }
    }
}
/**
 * Example: values 3 and 4 give the status with value 3. Values 3 and null give null, because the
 * null entry counts toward total but toward none of the other counts.
 */
fun Sequence<CombinedStatus?>.worst(): CombinedStatus? {
    // The sequence is walked several times here and below, so it must support repeated iteration.
    val total = this.count()
    val unsafeCount = filterNotNull().filter { it.status.comparableValue == 1 }.count()
    val safeCount = filterNotNull().filter { it.status.comparableValue == 3 }.count()
    val clearedCount = filterNotNull().filter { it.status.comparableValue == 4 }.count()
    // Without any unsafe entry, a combined status only exists when every entry is safe or cleared
    if(unsafeCount == 0 && total > safeCount + clearedCount) return null
    return CombinedStatus(
            filterNotNull().minByOrNull { it.status.comparableValue }?.status ?: return null,
            any { it?.needsMedicalAttention == true }
    )
}
