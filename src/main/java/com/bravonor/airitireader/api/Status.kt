/*
 * Lists the four states a loaded result can report, including missing permission.
 */
package com.bravonor.airitireader.api

enum class Status {
  SUCCESS,
  ERROR,
  LOADING,
  NO_PERMISSION
}
