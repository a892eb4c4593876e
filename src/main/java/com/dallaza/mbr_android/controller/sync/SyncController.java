/*
 * Polls the member API every 15 seconds for one member in SFA or MFA mode and passes each result
 * on to a SyncResponse. Starting a sync first stops any earlier one, then stores the id,
 * authorization and mode and schedules a self-repeating Runnable on a Handler. stopSync clears
 * that state and removes the pending Runnable. Results from polling and from startSyncNow both
 * arrive through this class's MemberCallbackListener methods and are forwarded unchanged.
 */
package com.dallaza.mbr_android.controller.sync;

import android.os.Handler;

import com.dallaza.mbr_android.controller.api.MemberController;
import com.dallaza.mbr_android.model.results.Member;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;

public class SyncController implements MemberController.MemberCallbackListener {

    private final String TAG = "SyncController";
    /**
     * Milliseconds between runs: 15000 gives 15 s, and this delay also applies before the first
     * run.
     */
    private final int SYNC_DELAY = 15000;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the controller
     * must be created on a thread that has one, and every scheduled request runs on that thread.
     */
    private Handler handler = new Handler();
    private String mbasId;
    private String authorization;
    private MemberController memberController;
    private SyncResponse syncResponse;
    private Runnable runnable;
    private SyncTypes syncType;


    public interface SyncResponse {
        void syncSuccess(Member member);
        void syncFailed(int statusCode);
    }

    public SyncController(SyncResponse syncResponse) {
        this.memberController = new MemberController(this);
        this.syncResponse = syncResponse;
    }

    /**
     * The first request is not sent immediately but only after SYNC_DELAY.
     */
    public void startSfaSync(String mbasId, String authorization) {
        stopSync();
        syncType = SyncTypes.SFA;
        this.mbasId = mbasId;
        this.authorization = authorization;
        runSyncProcess();
    }

    public void startMfaSync(String mbasId, String authorization) {
        stopSync();
        syncType = SyncTypes.MFA;
        this.mbasId = mbasId;
        this.authorization = authorization;
        runSyncProcess();
    }

    public void stopSync() {
        this.syncType = null;
        this.mbasId = null;
        this.authorization = null;
        this.handler.removeCallbacks(runnable);
        Logger.e(TAG, "Stop Sync");
    }

    /**
     * Sends one request right away using the stored state, and does nothing unless a sync is
     * active. It does not reset the periodic timer, so a scheduled run may follow shortly after.
     */
    public void startSyncNow() {
        if (syncType != null && mbasId != null && authorization != null) {
            if (syncType == SyncTypes.SFA) {
                Logger.e(TAG, "Run SFA Sync After Entering Foreground");
                memberController.requestSfaMember(mbasId, authorization);
            } else {
                Logger.e(TAG, "Run MFA Sync After Entering Foreground");
                memberController.requestMember(mbasId, authorization);
            }
        }
    }

    private void runSyncProcess() {
        runnable =  () -> {
            // Re-posting before the request keeps a fixed 15 s cadence however long the response
            // takes.
            handler.postDelayed(runnable, SYNC_DELAY);
            if (syncType == SyncTypes.SFA) {
                Logger.e(TAG, "Run SFA Sync");
                memberController.requestSfaMember(mbasId, authorization);
            } else {
                Logger.e(TAG, "Run MFA Sync");
                memberController.requestMember(mbasId, authorization);
            }

        };
        handler.postDelayed(runnable, SYNC_DELAY);
    }


    @Override
    public void onMemberSuccess(Member member) {
        syncResponse.syncSuccess(member);
    }

    @Override
    public void onMemberFailed(int statusCode) {
        syncResponse.syncFailed(statusCode);
    }
}
