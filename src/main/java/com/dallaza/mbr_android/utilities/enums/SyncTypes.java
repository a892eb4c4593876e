package com.dallaza.mbr_android.utilities.enums;

/**
 * How the member logged in: MFA is "At home" (two-factor), SFA is "On board" (single-factor).
 */
public enum SyncTypes {
    MFA,
    SFA
}
