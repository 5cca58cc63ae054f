/*
 * Function object that flat-maps a Single of responses through SchoolResponseMapper with
 * SchoolTypeRef, producing one School per response.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.School
import io.reactivex.Single
import okhttp3.Response

object SchoolReader: (Single<Response>)->Single<School> {
    override fun invoke(it: Single<Response>): Single<School> = it.flatMap(SchoolResponseMapper<School, School>(SchoolTypeRef()))
}
