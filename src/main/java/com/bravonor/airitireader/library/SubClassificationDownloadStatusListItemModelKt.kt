/*
 * Declares an empty internal class with no members or behavior.
 */
package com.bravonor.airitireader.library

internal class SubClassificationDownloadStatusListItemModelKt {
}
