package com.bravonor.airitireader.login.Model;

/**
 * Reply to Service/AppVersionCheck: the newest version, the lowest version still allowed, and the
 * release notes shown in the update dialog.
 */
public class AppVersionCheckReturnModel {

    /**
     * contents : {"LatestVer":"3.4.19","LimitVer":"3.4.0","ReleaseNotes":"..."}
     * message : null
     * isSuccess : true
     */

    private boolean isSuccess;
    private ContentsBean contents;

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public ContentsBean getContents() {
        return contents;
    }

    public static class ContentsBean {

        private String LatestVer;
        private String LimitVer;
        private String ReleaseNotes;

        public String getLatestVer() {
            return LatestVer;
        }

        public String getLimitVer() {
            return LimitVer;
        }

        public String getReleaseNotes() {
            return ReleaseNotes;
        }
    }
}
