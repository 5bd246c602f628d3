/*
 * Three download-state choices, including ANY, each paired with its display label.
 */
package com.bravonor.airitireader.library

enum class DownloadStatus(val title: String) {
    ANY("全部"),
    DOWNLOADED("已下載"),
    NOT_DOWNLOADED("未下載")
}
