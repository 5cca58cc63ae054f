/*
 * Turns a pending response into a Page of Group items through PermissionGroupsPageResponseMapper.
 * The page type token keeps the Group element type past erasure.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.Group
import com.fennotix.android.tresit.model.Page
import io.reactivex.Single
import okhttp3.Response

internal object PermissionGroupsPageLambda : Function1<Single<Response>, Single<Page<Group>>> {
    override fun invoke(it: Single<Response>): Single<Page<Group>> {
        val type = PermissionGroupsPageTypeRef()
        return it.flatMap(PermissionGroupsPageResponseMapper<Page<Group>, Page<Group>>(type))
    }
}
