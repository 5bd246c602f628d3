/*
 * Pairs a customer ID with an IsLipCoop flag.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

public class CustomerIDs {

    /**
     * CustomerID : EJ2T
     * IsLipCoop : false
     */

    private String CustomerID;
    /**
     * Held as a String, so the sample's false arrives as text and must be compared as a string.
     */
    private String IsLipCoop;

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getIsLipCoop() {
        return IsLipCoop;
    }

    public void setIsLipCoop(String isLipCoop) {
        IsLipCoop = isLipCoop;
    }
}
