/*
 * Gives BaseApduResponse a single ApduResponseImpl for each LazyResponse, created on the first
 * createResponse call.
 */
package com.talrolio.mpos.sdk.card.apdu.gpo

import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest
import com.talrolio.mpos.sdk.card.apdu.base.BaseApduResponse
import com.talrolio.mpos.sdk.card.apdu.processor.ApduResponseHandler
import com.talrolio.mpos.sdk.core.emv.Validator
import com.talrolio.mpos.sdk.core.extensions.unsafeLazy

class LazyResponse(request: ApduRequest, processor: ApduResponseHandler, validator: Validator) :
    BaseApduResponse(request, processor, validator) {
    private val responseLazy = unsafeLazy {
        ApduResponseImpl()
    }

    /**
     * Every call returns that same instance, so anything written into it builds up on one object.
     */
    override fun createResponse(): ApduResponseImpl {
        return responseLazy.value
    }
}
