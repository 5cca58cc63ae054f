/*
 * Type token naming BoardPost so Jackson can decode a body into it.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.BoardPost

class PostsTypeRef : TypeReference<BoardPost>()
