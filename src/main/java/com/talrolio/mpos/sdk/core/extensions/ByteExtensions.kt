package com.talrolio.mpos.sdk.core.extensions

// Apart from HexExtensions.kt, whose toUnsignedInt(Byte) has the same JVM signature.
fun Byte.toUnsignedInt(): Int = toUnsignedInt(this)
