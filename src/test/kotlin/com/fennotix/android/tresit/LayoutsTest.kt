/*
 * A Robolectric test that lists every class file ending in "Xml.class" in the layouts package on
 * the test classpath. It builds each one with its no-argument constructor and calls its
 * setup(ActivityAccess) against a started host's activity. It then expects no class to have
 * thrown.
 */
package com.fennotix.android.tresit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.fennotix.android.tresit.launcher.AppHost
import com.lightningkite.butterfly.android.ActivityAccess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    @Test
    fun everyLayoutClassBindsAllItsViews() {
        val host = AppHost().start()
        val access = object : ActivityAccess {
            override val context = host.activity
            override val activity: Activity = host.activity
            // This is a no-op, so a layout that starts an activity for a result never gets its
            // callback here.
            override fun startForResult(intent: Intent, options: Bundle?, onResult: (resultCode: Int, data: Intent?) -> Unit) {}
        }
        val dir = File(javaClass.classLoader!!.getResource("com/fennotix/android/tresit/layouts")!!.toURI())
        val classes = dir.list()!!.filter { it.endsWith("Xml.class") }.map { "com.fennotix.android.tresit.layouts." + it.removeSuffix(".class") }
        // The listing must find more than 130 classes, so a listing that turns up few or none
        // cannot pass with an empty failure list.
        assertTrue(classes.size > 130)
        val failures = classes.mapNotNull { name ->
            val cls = Class.forName(name)
            // Method.invoke wraps what setup throws, which is why the message below prefers the
            // cause.
            runCatching { cls.getMethod("setup", ActivityAccess::class.java).invoke(cls.getConstructor().newInstance(), access) }
                .exceptionOrNull()?.let { "$name: ${it.cause ?: it}" }
        }
        assertEquals(emptyList<String>(), failures)
    }
}
