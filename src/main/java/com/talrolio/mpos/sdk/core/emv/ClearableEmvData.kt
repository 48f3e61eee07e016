/*
 * Combines Clearable and EmvData into one type with no members of its own.
 */
package com.talrolio.mpos.sdk.core.emv

interface ClearableEmvData : Clearable, EmvData
