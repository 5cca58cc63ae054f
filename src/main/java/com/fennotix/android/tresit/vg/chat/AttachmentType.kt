package com.fennotix.android.tresit.vg.chat

/**
 * Kind of attachment chosen in AttachmentDialogVG and passed to its selectedType callback.
 */
enum class AttachmentType {
    VIDEO,
    IMAGE,
    FILE
}
