/*
 * Callback contract the link client uses to report a parsed reply or an error message.
 */
package com.bravonor.airitireader.login.R2_3ThirdPartyLogin.retrofit;

public interface ThirdPartyBackListener {
    void onProgress();
    void onFailure(String errorMessage);
    void onSuccess(ThirdPartyReturnModel thirdPartyReturnModel);
}
