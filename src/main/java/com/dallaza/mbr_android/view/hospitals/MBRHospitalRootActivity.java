package com.dallaza.mbr_android.view.hospitals;

import com.dallaza.mbr_android.view.ParentActivity;

/**
 * Base for the accredited hospital screens. They rely on the loader, toolbar and background of
 * ParentActivity only.
 */
public class MBRHospitalRootActivity extends ParentActivity {
}
