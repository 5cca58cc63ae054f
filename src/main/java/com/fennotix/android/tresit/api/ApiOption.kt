package com.fennotix.android.tresit.api

import com.fasterxml.jackson.core.type.TypeReference
import com.lightningkite.butterfly.Codable
import com.lightningkite.butterfly.Preferences
import com.lightningkite.butterfly.net.HttpClient
import com.lightningkite.butterfly.observables.StandardObservableProperty
import com.lightningkite.butterfly.observables.observable
import com.lightningkite.butterfly.rx.forever
import com.lightningkite.butterfly.toJsonString
import io.reactivex.rxkotlin.subscribeBy

/**
 * # Available options for ApiOption
 * Each option has an api, a description, and an optional Firebase config name.
 */
enum class ApiOption(
        val api: Api,
        val description: String,
        val ready: Boolean = true,
        val firebaseConfigName: String? = null
) : Codable {
    /**
     * A choice is saved as its JSON enum name, so renaming an entry makes saved choices
     * unreadable.
     */
    Production(LiveApi("https://service.example/", "wss://service.example/api/v2/ws/?token="), "The real deal", firebaseConfigName = "production"),
    Demo(LiveApi("https://demo.service.example/", "wss://demo.service.example/api/v2/ws/?token="), "Previously known as 'Acme Demo'", firebaseConfigName = "demo"),
    Staging(LiveApi("https://staging.service.example/", "wss://staging.service.example/api/v2/ws/?token="), "this is staging", firebaseConfigName = "staging"),
    DemoNepal(LiveApi("https://test.service.example/", "wss://test.service.example/api/v2/ws/?token="), "this is demo for nepal team", firebaseConfigName = "demoNepal"),
    ProdNepal(LiveApi("https://prod.service.example/", "wss://prod.service.example/api/v2/ws/?token="), "this is demo for nepal team", firebaseConfigName = "demoNepal"),
    LittleMac(LiveApi("http://172.19.17.220:8000/", "ws://172.19.17.220:8000/api/v2/ws/?token="), "Only works in the dev office, used for testing new code"),
    Ngrok(LiveApi("http://6.tcp.ngrok.io:13417/","http://6.tcp.ngrok.io:13417/api/v2/ws/?token="), "Connects to a changing NGROK server"),
    Local(LiveApi(localApiLocationRest, localApiLocationSocket), "Connects to a server directly on the device, requires HTTPS"),
    MockFast(mockApi, "Mock data directly on the phone.  Resets with application.  Instant."),
    /**
     * Shares mockApi, and so its data, with MockFast; it differs only in going through DelayedApi.
     */
    Mock(DelayedApi(mockApi, 500), "Mock data directly on the phone.  Resets with application.  All requests delayed by 1 second.");

    companion object {

        //Key under which the chosen option is stored in the shared preferences.
        val prefKey = "apioption"

        //Options that are marked as ready.
        val liveOptions: List<ApiOption> = ApiOption.values().filter { it.ready }

        //Currently chosen api option.
        val choice = StandardObservableProperty(defaultOption())

        //When set, used instead of the chosen option's api.
        val overrideWith = StandardObservableProperty<Api?>(null)

        //The option whose host matches the default api url, or Production.
        fun defaultOption(): ApiOption {
            return ApiOption.values().firstOrNull {
                (it.api as? LiveApi)?.httpUrl?.substringAfter("://")?.substringBefore("/") == defaultApiOptionUrl
            } ?: ApiOption.Production
        }

        /**
         * Matches by reference, so only the exact api instance held by an option is found. An
         * equal but separate instance returns null, and get(mockApi) gives MockFast because Mock
         * holds a DelayedApi.
         */
        operator fun get(api: Api): ApiOption? {
            return ApiOption.values().firstOrNull { it.api === api }
        }

        //The override if set, otherwise the chosen option's api.
        val current: Api
            get() = overrideWith.value ?: choice.value.api

        //Restores the saved choice and saves every later change.
        fun bindToPreferences() {
            // A missing or unreadable saved value, such as the name of a removed entry, falls back
            // to defaultOption() and does not stop startup.
            choice.value = Preferences.sharedPreferences.getString(prefKey, null)?.let {
                try {
                    HttpClient.mapper.readValue(it, object : TypeReference<ApiOption>() {})
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } ?: defaultOption()
            // The subscription is never disposed, so every later change of choice is written back.
            // Each extra call adds another writer.
            choice.observable.subscribeBy(onError = { it.printStackTrace() }, onNext = {
                Preferences.sharedPreferences.edit()
                        .putString(prefKey, it.value.toJsonString())
                        .apply()
            }).forever()
        }
    }
}
