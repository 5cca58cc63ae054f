package com.fennotix.android.tresit.api

import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.combine
import com.lightningkite.butterfly.observables.combined
import com.lightningkite.butterfly.observables.flatMap
import com.lightningkite.butterfly.observables.map
import com.lightningkite.butterfly.observables.subscribeBy
import com.fennotix.android.tresit.model.ChatThread
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.UnreadThread
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy as subscribeRx

private fun SessionApi.myUnread(threadId: Long) = ApiFilter<UnreadThread>("thread=$threadId", filter = { it.thread == threadId && it.user == session.userId })

/**
 * True while this user has unread messages in the thread.
 */
fun SessionApi.unread(threadId: ObservableProperty<Long>): ObservableProperty<Boolean> =
    threadId.flatMap { id -> unreadThreads.observableList(myUnread(id)).map { it?.isNotEmpty() == true } }

/**
 * unread for a row's thread; a row without a thread has nothing unread.
 */
fun SessionApi.unreadUser(thread: ObservableProperty<ChatThread?>): ObservableProperty<Boolean> =
    unread(thread.map { it?.id ?: -1L })

/**
 * True while this user has an unread thread belonging to the school, or to any school when none is
 * chosen.
 */
fun SessionApi.unreadSchoolFilter(school: ObservableProperty<School?>): ObservableProperty<Boolean> =
    unreadThreads.observableList(ApiFilter("", filter = { it.user == session.userId })).combine(school) { list, s -> list.orEmpty() to s }
        .flatMap { (list, s) ->
            // Each thread is followed, so the answer changes once a thread loads.
            list.map { unread ->
                threads.observable(unread.thread).map { t -> s == null || t != null && (s.id in t.schools || s.id in t.associatedSchools) }
            }.combined { it.any { inSchool -> inSchool } }
        }

/**
 * While the returned subscription lives, this user's unread marks for the thread are deleted as
 * they appear, so the thread reads as read.
 */
fun SessionApi.reading(threadId: Long): Disposable =
    unreadThreads.observableList(myUnread(threadId)).subscribeBy { list ->
        list?.forEach { unreadThreads.delete(it.id).subscribeRx(onError = { it.printStackTrace() }) }
    }
