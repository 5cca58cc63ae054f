/*
 * Three-way alert classification: none, drill, or real alert.
 */
package com.fennotix.android.tresit.model

enum class AlertClassificationEnum {
    None,
    Drill,
    Alert
}
