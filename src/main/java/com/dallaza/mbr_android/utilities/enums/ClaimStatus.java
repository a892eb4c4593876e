package com.dallaza.mbr_android.utilities.enums;

/**
 * The claim lists a member can ask for; each maps to its own claims path.
 */
public enum ClaimStatus {
    DRAFT,
    ONGOING,
    PROCESSED
}
