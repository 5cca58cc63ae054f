/*
 * Maps a deep link's scheme, host, path and query parameters to one of four navigation targets, or
 * to null.
 */
package com.fennotix.android.tresit.vg

sealed class DeepLink {
    class LogIn(val token: String): DeepLink()
    class OpenSchool(val id: Long): DeepLink()
    class OpenThread(val id: Long): DeepLink()
    class OpenMessage(val id: Long): DeepLink()

    companion object{
        /**
         * Branches are checked in order and the first match decides. For example,
         * page=thread&id=12 gives OpenThread(12), but a link carrying both jwt and page=school
         * becomes LogIn. A matched branch with a missing or non-numeric id returns null without
         * trying later branches. A switch_school link with a bad id reaches the final null
         * instead.
         */
        fun parse(schema: String, host: String, path: String, params: Map<String, String>): DeepLink? {
            if(schema == "dirs" && host == "switch_school"){
                params["id"]?.toLongOrNull()?.let {
                    return OpenSchool(it)
                }
            } else if(path.contains("/oauth-success/")) {
                // For a path ending in /oauth-success/abc, the token is abc, the last path
                // segment.
                return LogIn(path.substringAfterLast('/'))
            } else if(params.containsKey("jwt")) {
                return LogIn(params["jwt"] ?: return null)
            } else if(params["action"] == "login") {
                return LogIn(params["token"] ?: return null)
            } else if(params["page"] == "school") {
                return OpenSchool(params["id"]?.toLongOrNull() ?: return null)
            } else if(params["page"] == "thread") {
                return OpenThread(params["id"]?.toLongOrNull() ?: return null)
            } else if(params["page"] == "message") {
                return OpenMessage(params["id"]?.toLongOrNull() ?: return null)
            }
            return null
        }
    }
}
