/*
 * Sealed base type for the filter states the filter dialog switches on.
 */
package com.bravonor.airitireader.search.filter

sealed class FilterAttributes
