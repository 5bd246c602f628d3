package com.bravonor.airitireader.api.model

/**
 * The single-letter constant names are the codes; name() and valueOf() depend on them exactly.
 */
enum class BookType {
    /** 迷你書_迷你書啟用 **/
    J,

    /** 電子書_書籍權限啟用 **/
    E,

    /** 大眾書 **/
    B
}
