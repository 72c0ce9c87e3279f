/*
 * Holds per-feature on/off switches for the tracking library, and every flag starts enabled. Only
 * email, phone-number and uninstall tracking have public setters. The other flags have only
 * package-private getters and no setter, so they stay true for the life of the object. Other
 * classes read these flags before doing optional work: crash reporting checks the memory flag
 * before saving memory data, and the dispatcher checks the crash flag before uploading stored
 * crashes.
 */
package com.galnetec.galnetec_android;

public class APIConfig {

    private boolean isUnInstallTrackingEnable = true;
    private boolean isMemoryTrackingEnable = true;
    private boolean isANRTrackingEnable = true;
    private boolean isCompetitorTrackingEnable = true;
    private boolean isLocationTrackingEnable = true;
    private boolean isNetworkCarrierTrackingEnable = true;
    private boolean isEmailTrackingEnable = true;
    private boolean isPhoneNumberTrackingEnable = true;
    private boolean isCrashTrackingEnable = true;


    public boolean isEmailTrackingEnable() {
        return isEmailTrackingEnable;
    }

    public void setEmailTrackingEnable(boolean emailTrackingEnable) {
        isEmailTrackingEnable = emailTrackingEnable;
    }

    public boolean isPhoneNumberTrackingEnable() {
        return isPhoneNumberTrackingEnable;
    }

    public void setPhoneNumberTrackingEnable(boolean phoneNumberTrackingEnable) {
        isPhoneNumberTrackingEnable = phoneNumberTrackingEnable;
    }

    /**
     * Package-private with no matching setter, so code outside the package can neither read nor
     * change this flag.
     */
    boolean isLocationTrackingEnable() {
        return isLocationTrackingEnable;
    }

    boolean isNetworkCarrierTrackingEnable() {
        return isNetworkCarrierTrackingEnable;
    }



    boolean isCrashTrackingEnable() {
        return isCrashTrackingEnable;
    }


    boolean isCompetitorTrackingEnable() {
        return isCompetitorTrackingEnable;
    }

    boolean isMemoryTrackingEnable() {
        return isMemoryTrackingEnable;
    }

    boolean isANRTrackingEnable() {
        return isANRTrackingEnable;
    }

    public boolean isUnInstallTrackingEnable() {
        return isUnInstallTrackingEnable;
    }

    public void setUnInstallTrackingEnable(boolean unInstallTrackingEnable)
    {
        isUnInstallTrackingEnable = unInstallTrackingEnable;
    }


}
