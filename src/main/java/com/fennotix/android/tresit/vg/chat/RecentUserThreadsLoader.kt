/*
 * Tops up a list of chat threads to a target count and returns the list as an observable. A short
 * list starts a user query; its results pass through MessagesVgRecentUserThreads4Mapper together
 * with the given threads. A full list comes back unchanged as a constant.
 */
package com.fennotix.android.tresit.vg.chat

import com.lightningkite.butterfly.observables.ConstantObservableProperty
import com.lightningkite.butterfly.observables.ObservableProperty
import com.lightningkite.butterfly.observables.map
import com.fennotix.android.tresit.api.ApiFilter
import com.fennotix.android.tresit.model.School
import com.fennotix.android.tresit.model.User

internal class RecentUserThreadsLoader(private val count: Int, private val vg: MessagesVG, private val school: School?) : (List<MessagesVG.ChatThreadWithUser>)->ObservableProperty<List<MessagesVG.ChatThreadWithUser>>
{
    override fun invoke(threads:List<MessagesVG.ChatThreadWithUser>):ObservableProperty<List<MessagesVG.ChatThreadWithUser>> {

        if(threads.size < count){
            //Need more threads

            //So we load more names
            return vg.session.users.observableList(
                filter = ApiFilter.allList(listOfNotNull(vg.session.me.value?.chatUsers(),school?.id?.let { User.belongingToSchool(it) })),
                sort = User.nameSort,
                limit = count - threads.size,
                acceptAdvancedFilter = true
            ).map(MessagesVgRecentUserThreads4Mapper(count,threads, vg)).map { it.orEmpty() }

        }
        else{
            return ConstantObservableProperty(threads)
        }

    }
}
