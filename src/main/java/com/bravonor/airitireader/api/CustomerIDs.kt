/*
 * Holds the CustomerID and IsLipCoop strings; reading either before it is assigned throws.
 */
package com.bravonor.airitireader.api

class CustomerIDs {
    lateinit var CustomerID: String
    lateinit var IsLipCoop: String
}
