package com.bravonor.airitireader.login.R2_3ThirdPartyLogin.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to Profile/LinkAccount, the same envelope LinkAccountReturnModel reads: isSuccess and
 * message.
 */
public class ThirdPartyReturnModel {

    @SerializedName("isSuccess")
    private Boolean success;
    private Object message;

    public Boolean getSuccess() {
        return success;
    }

    public Object getMessage() {
        return message;
    }
}
