/*
 * Function object that flat-maps a Single of responses through PageSchoolResponseMapper with
 * PageSchoolTypeRef. The result is a Page<School>, or an error for non-2xx statuses.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.Page
import com.fennotix.android.tresit.model.School
import io.reactivex.Single
import okhttp3.Response

object SchoolPageReader: (Single<Response>)->Single<Page<School>> {
    override fun invoke(it: Single<Response>): Single<Page<School>> = it.flatMap(PageSchoolResponseMapper<Page<School>, Page<School>>(PageSchoolTypeRef()))
}
