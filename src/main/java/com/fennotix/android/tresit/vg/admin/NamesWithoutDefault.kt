/*
 * Drops every "Default" placeholder, such as those returned by the NameOrDefault mappers.
 */
package com.fennotix.android.tresit.vg.admin

object NamesWithoutDefault : (List<String>)-> List<String>{
    override fun invoke(componentList: List<String>) = componentList.filter { it != "Default" }
}
