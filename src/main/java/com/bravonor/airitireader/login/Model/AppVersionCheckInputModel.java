package com.bravonor.airitireader.login.Model;

/**
 * Body of Service/AppVersionCheck: the platform whose versions are asked for.
 */
public class AppVersionCheckInputModel {

    private String Type;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
