/*
 * Maps each alert classification to color resource IDs: one foreground color and two bar
 * background shades. Each when covers all three constants without an else, so a new constant fails
 * compilation here, and JvmName exposes these getters to Java as AlertClassificationEnumKt.
 */
@file:JvmName("AlertClassificationEnumKt")

package com.fennotix.android.tresit.model

import com.fennotix.android.tresit.R

val AlertClassificationEnum.foregroundColor: Int
    get() = when (this) {
        AlertClassificationEnum.Alert -> R.color.unsafe
        AlertClassificationEnum.Drill -> R.color.drill
        AlertClassificationEnum.None -> R.color.safe
    }

val AlertClassificationEnum.background2Color: Int
    get() = when (this) {
        AlertClassificationEnum.Alert -> R.color.barBackgroundAlertFade2
        AlertClassificationEnum.Drill -> R.color.barBackgroundDrillFade2
        AlertClassificationEnum.None -> R.color.barBackgroundFade2
    }
val AlertClassificationEnum.backgroundColor: Int
    get() = when (this) {
        AlertClassificationEnum.Alert -> R.color.barBackgroundAlert
        AlertClassificationEnum.Drill -> R.color.barBackgroundDrill
        AlertClassificationEnum.None -> R.color.barBackground
    }
