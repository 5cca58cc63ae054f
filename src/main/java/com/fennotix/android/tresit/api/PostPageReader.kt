/*
 * Function object that flat-maps a Single of responses through PageBoardPostResponseMapper with
 * PageBoardPostTypeRef. A failing status reaches subscribers as an error instead of a page.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.BoardPost
import com.fennotix.android.tresit.model.Page
import io.reactivex.Single
import okhttp3.Response

object PostPageReader: (Single<Response>)->Single<Page<BoardPost>> {
    override fun invoke(it: Single<Response>): Single<Page<BoardPost>> = it.flatMap(PageBoardPostResponseMapper<Page<BoardPost>, Page<BoardPost>>(PageBoardPostTypeRef()))
}
