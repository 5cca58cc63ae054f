/*
 * Function object applied to a Single of responses. It flat-maps each response through a new
 * PostsResponseMapper with PostsTypeRef, producing a Single of BoardPost.
 */
package com.fennotix.android.tresit.api

import com.fennotix.android.tresit.model.BoardPost
import io.reactivex.Single
import okhttp3.Response

object PostBoardPostReader: (Single<Response>)->Single<BoardPost> {
    override fun invoke(it: Single<Response>): Single<BoardPost> = it.flatMap(PostsResponseMapper<BoardPost, BoardPost>(PostsTypeRef()))
}
