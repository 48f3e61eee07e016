/*
 * Property delegate that computes every read by applying the getter to the owning object.
 */
package com.talrolio.mpos.sdk.core.data

import kotlin.reflect.KProperty

class ExtentionProp<E, K>(private val getter: (E) -> K) {

    operator fun getValue(obj: E, property: KProperty<*>): K = getter(obj)
}
