// Stand-in for the butterfly library (com.lightningkite.butterfly; not served by any registry),
// written from the app's call sites.
package com.lightningkite.butterfly

/** Marker for types serialised with HttpClient.mapper. */
interface Codable

/** Marker for types used as keys / compared by value. */
interface Hashable

/** Names a declaration for JavaScript targets; no effect on the JVM. */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.CLASS, AnnotationTarget.CONSTRUCTOR)
@Retention(AnnotationRetention.BINARY)
annotation class JsName(val name: String)

/** Marks a parameter the function modifies in place; no effect. */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class Modifies
