/*
 * The anonymous subclass lets Jackson see the full Page<BoardPost> type at runtime despite
 * erasure.
 */
package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.fennotix.android.tresit.model.BoardPost
import com.fennotix.android.tresit.model.Page

class PageBoardPostTypeRef: TypeReference<Page<BoardPost>>()
