/*
 * Holds the account, password and email strings plus an IsFromOAuth flag; every field starts null,
 * and the empty constructor sets nothing.
 */
package com.bravonor.airitireader.login.Model;

public class RegisterInputModel {
    private String Account;

    private String Password;

    private String Email;
    /**
     * Boxed Boolean that starts null, so using isFromOAuth() in an if or with ! unboxes it and
     * throws NullPointerException until setFromOAuth supplies a value.
     */
    private Boolean IsFromOAuth;

    public RegisterInputModel(){

    }

    public void setAccount(String Account){
        this.Account = Account;
    }

    public String getAccount(){
        return Account;
    }

    public void setPassword(String Password){
        this.Password = Password;
    }

    public String getPassword(){
        return Password;
    }

    public void setEmail(String Email){
        this.Email = Email;
    }

    public String getEmail(){
        return Email;
    }

    public void setFromOAuth(Boolean isFromOAuth) {
        IsFromOAuth = isFromOAuth;
    }

    public Boolean isFromOAuth() {
        return IsFromOAuth;
    }
}
