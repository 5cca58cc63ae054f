// Stand-in for the app's service: starts StandInServer on 127.0.0.1 at the port of the system
// property tresit.local (default 127.0.0.1:8000), under Robolectric, until the process is killed.
// mvn -q test-compile exec:exec@stand-in-server (README, "Stand-in server").
package com.fennotix.android.tresit.server

import android.app.Application
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StandInServerHost {
    @Test
    fun serve() {
        val port = System.getProperty("tresit.local", "127.0.0.1:8000").substringAfterLast(':').toInt()
        val server = StandInServer().start(port)
        println("Stand-in server listening on ${server.httpUrl} (websocket ${server.websocketUrl}<token>)")
        Thread.currentThread().join()
    }
}

object StandInServerMain {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore().run(StandInServerHost::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
