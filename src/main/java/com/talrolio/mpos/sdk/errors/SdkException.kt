/*
 * Unchecked base exception for the SDK; the message is optional and defaults to null.
 */
package com.talrolio.mpos.sdk.errors

open class SdkException(message: String? = null) : RuntimeException(message)
