/*
 * Pairs each display state with a three-digit string code in displayType. All twelve codes are
 * distinct, so a code matches at most one constant.
 */
package com.bravonor.airitireader.api

enum class DisplayTypeResult(val displayType: String) {
    /**
     * displayType is a String, so lookups must compare against text such as "220" and not the
     * number 220.
     */
    GENERAL_COLLECTIONS(displayType = "220"),
    GENERAL_COUNT(displayType = "400"),
    MINISTRY_OF_CULTURE_COUNT(displayType = "410"),
    CONTRACT_NO_COPY_RESERVE(displayType = "110"),
    CONTRACT_NO_COPY_CANCEL_RESERVE(displayType = "111"),
    ONLY_ONLINE_READ(displayType = "300"),
    ONLY_BORROW(displayType = "301"),
    NO_CONTRACT(displayType = "101"),
    NOT_COUNT(displayType = "500"),
    NOT_COUNT_RENEW(displayType = "501"),
    COUNT(displayType = "600"),
    COUNT_RENEW(displayType = "601"),
}
