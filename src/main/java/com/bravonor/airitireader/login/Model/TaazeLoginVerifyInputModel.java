/*
 * Wraps one string in a package-private data field, so code in the same package can also read and
 * write it directly.
 */
package com.bravonor.airitireader.login.Model;

public class TaazeLoginVerifyInputModel {
    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
