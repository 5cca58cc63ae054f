/*
 * No-argument completion callback whose body does nothing when it is invoked.
 */
package com.fennotix.android.tresit.vg.map

val GenerateComplete17 = fun() {}
