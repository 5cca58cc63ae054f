package com.fennotix.android.tresit.model
