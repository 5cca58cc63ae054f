/*
 * Jackson type token for reading JSON into ApproveAdminData objects.
 */
package com.fennotix.android.tresit.vg

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.ApproveAdminData

private class ApproveAdminDataTypeRef : TypeReference<ApproveAdminData>()
