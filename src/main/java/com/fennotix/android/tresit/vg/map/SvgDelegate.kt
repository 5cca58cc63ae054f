package com.fennotix.android.tresit.vg.map

// Falls back to the midpoint when the range is empty or inverted.
private inline fun Float.coerceInSafe(low: Float, high: Float): Float = if (high <= low) (high + low) / 2f else coerceIn(low, high)
