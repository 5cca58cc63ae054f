package com.fennotix.android.tresit.vg

/** Marker interface for PIN screens */
interface PinVG
