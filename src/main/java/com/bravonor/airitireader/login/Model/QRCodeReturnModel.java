package com.bravonor.airitireader.login.Model;

/**
 * Reply to airitibookswebapi/api/QRCodeLogin. Data is "0" when the QR-code login went through;
 * ErrorMsg is the text shown either way.
 */
public class QRCodeReturnModel {

    private String Data;
    private String ErrorMsg;

    public String getData() {
        return Data;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }
}
