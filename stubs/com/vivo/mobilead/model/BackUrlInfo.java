// Stand-in for the vivo ad SDK's back link, the app that an ad's back button returns to: with no ad
// service, nothing reads it.
package com.vivo.mobilead.model;

public class BackUrlInfo {
    public BackUrlInfo(String backUrl, String btnName) {
    }
}
