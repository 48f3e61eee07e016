/*
 * Holds one request for what a display should show during a card transaction: an optional message
 * code, status, hold time, language, amount with its qualifier and a currency code. Nested enums
 * limit each coded field to a fixed set of values, and the text form comes from a JSON conversion
 * rather than the data class default.
 */
package com.talrolio.mpos.sdk.transaction.outcome

import com.talrolio.mpos.sdk.core.data.Amount
import com.talrolio.mpos.sdk.core.extensions.toJSONString

/**
 * Every field defaults to null, so a request can set just the parts that apply.
 */
data class UiRequest(
        val messageIdentifier: MessageIdentifier? = null,
        val status: Status? = null,
        val holdTime: Int? = null,
        val languagePreference: LanguagePreference? = null,
        val valueQualifier: ValueQualifier? = null,
        val amount: Amount? = null,
        val currencyCode: Int? = null

) {

    /**
     * Each id is a two-character string, some containing letters, so compare it as text rather
     * than parsing it as a decimal number.
     */
    enum class MessageIdentifier(val id: String) {
        APPROVED("03"),
        NOT_AUTHORISED("07"),
        PLEASE_ENTER_YOUR_PIN("09"),
        PROCESSING_ERROR("0F"),
        REMOVE_CARD("10"),
        WELCOME("14"),
        PRESENT_CARD("15"),
        PROCESSING("16"),
        CARD_READ_OK_REMOVE_CARD("17"),
        PLEASE_INSERT_OR_SWIPE_CARD("18"),
        PLEASE_PRESENT_ONE_CARD_ONLY("19"),
        APPROVED_PLEASE_SIGN("1A"),
        AUTHORISING_PLEASE_WAIT("1B"),
        INSERT_SWIPE_OR_TRY_ANOTHER_CARD("1C"),
        PLEASE_INSERT_CARD("1D"),
        CLEAR_DISPLAY("1E"),
        SEE_PHONE_FOR_INSTRUCTIONS("20"),
        PRESENT_CARD_AGAIN("21")

    }

    enum class LanguagePreference(val id: String) {
        EN("en")
    }

    enum class Status {
        NOT_READY,
        IDLE,
        READY_TO_READ,
        PROCESSING,
        CARD_READ_SUCCESSFULLY,
        PROCESSING_ERROR
    }

    enum class ValueQualifier {
        AMOUNT,
        BALANCE
    }


    /**
     * Overrides the data class toString, so logging or string templates give the result of
     * toJSONString.
     */
    override fun toString(): String {
        return toJSONString()
    }


}
