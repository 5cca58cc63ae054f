/*
 * Pairs a status value with a flag for needed medical attention.
 */
package com.fennotix.android.tresit.model

data class CombinedStatus(val status: StatusEnum, val needsMedicalAttention: Boolean)
