package com.talrolio.mpos.sdk.core.extensions

import com.google.gson.Gson

/**
 * The object's fields as JSON. Several classes return this from toString, so it must not call it.
 */
fun Any.toJSONString(): String = Gson().toJson(this)
