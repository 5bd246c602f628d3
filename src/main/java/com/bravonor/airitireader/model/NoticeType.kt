/*
 * Notice type codes, which Gson matches by constant name when it reads Notification.
 */
package com.bravonor.airitireader.model

enum class NoticeType {
    F, R, S
}
