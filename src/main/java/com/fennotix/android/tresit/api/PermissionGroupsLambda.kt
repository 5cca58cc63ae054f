/*
 * Turns a pending response into a single Group: PermissionGroupsResponseMapper checks the status
 * and decodes the body within flatMap.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.Group
import io.reactivex.Single
import okhttp3.Response

internal object PermissionGroupsLambda : Function1<Single<Response>, Single<Group>> {
    override fun invoke(it: Single<Response>): Single<Group> {
        val type = PermissionGroupsTypeRef()
        return it.flatMap(PermissionGroupsResponseMapper<Group, Group>(type))
    }
}
