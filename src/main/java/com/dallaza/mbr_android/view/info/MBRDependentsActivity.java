package com.dallaza.mbr_android.view.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.FMLDependentsController;
import com.dallaza.mbr_android.controller.api.MemberController;
import com.dallaza.mbr_android.model.core.MBRClaimantModel;
import com.dallaza.mbr_android.model.member.MBRMemberClaimantsGetModel;
import com.dallaza.mbr_android.model.results.fml.TempDependents;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.adapter.MBRDependentsListAdapter;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.info.dependents.MBRAddDependentsFmlActivity;
import com.dallaza.mbr_android.view.info.dependents.MBRAddDependentsGenericActivity;
import com.dallaza.mbr_android.view.info.lifecover.MBRLifeCoverActivity;

import java.util.ArrayList;

public class MBRDependentsActivity extends ParentActivity implements MemberController.MemberClaimantsCallbackListener {

    //objectwide scoped variables
    private static final String TAG = "MBRDependentsActivity";
    private RelativeLayout parentView;//parent view 1
    private AppCompatTextView titleTxt;//title textView 1
    private AppCompatImageView addDependentsBtn;//add dependents button 1
    private AppCompatTextView instructionsTxt;//instructions textview 1
    private ListView listView;//listview of dependents 1
    private MBRApplication application;//mbr application object 1
    private boolean isFleetMember = false;//indicates fleetmember 1
    private AppCompatTextView beneficiariesBtn;//beneficiaries button 1
    private static final String TANKER_PLAN_KEYWORD = "tanker";//keyword for mol tanker plan 1
    private static final String LNG_PLAN_KEYWORD = "lng";//keyword for mol lng plan 1
    private boolean isMolMember = false;//indicates MOL member 1
    private boolean canRegisterDependentsNatively = false;//indicates if we are able to register dependents natively via mobile app 1
    private boolean isPrimaryMember = false;//indicates if this is primary member or not 1
    private boolean isActive = false;//indicates if this member is active or not 1
    private boolean canAddBeneficiaries = false;//whether we can add beneficiaries 1
    private boolean fleetTempDependentsRequested = false;//indicates the fleet temp dependents lookup already ran for the current claimants result 1
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mbrdependents);//set layout first
        application = (MBRApplication) getApplication();//setup mbr application
        // Every member flag is null-guarded, so a missing value means "not a fleet member", "not
        // active" and so on.
        this.isFleetMember = application.member.getProductClientId() != null &&
                application.member.getProductClientId().equalsIgnoreCase("C16");//first we find out about this member is a fleet member or not
        this.canRegisterDependentsNatively = application.member.getCanRegisterDependentsUsingPortal() != null && application.member.getCanRegisterDependentsUsingPortal();
        this.isMolMember = application.member.getProductClientId() != null &&
                application.member.getProductClientId().equalsIgnoreCase("C9");//first we find out about this member is a MOL member or not for MOL Plan Dependents Listing logic
        this.isPrimaryMember = application.member.getType() != null && application.member.getType().equalsIgnoreCase(Constants.Conditions.IS_PRIMARY_MEMBER);//check if this is primary member or not
        this.isActive = application.member.getStatus() != null && application.member.getStatus().equalsIgnoreCase(Constants.Conditions.IS_MEMBER_ACTIVE);//check if this member is active or not
        // Beneficiaries need all three: the flag from the member record, primary membership and an
        // MFA login. A null flag counts as false.
        this.canAddBeneficiaries = application.member.getCanAddLifeBeneficiary() != null && application.member.getCanAddLifeBeneficiary() && isPrimaryMember && application.currentLoginMethod == SyncTypes.MFA;//check if we can add beneficiaries or not
        setupViews();//setup views
        setupToolbar();//setup toolbar features
        setupBackgroundView(this.parentView,this);//setup background view
        showViews();//initially handle show / hide views
        setupButtonListener();//setup button listeners
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden at every resume until fresh claimant data decides again whether adding is
        // allowed, so a stale button never stays up after returning from an add screen.
        this.addDependentsBtn.setVisibility(View.GONE);
        requestDependents();
    }

    private void setupViews() {
        this.parentView = findViewById(R.id.parent_view);//setup parent view
        this.titleTxt = findViewById(R.id.active_dependents_txt);//setup active dependents textview
        this.addDependentsBtn = findViewById(R.id.add_dependents);
        this.instructionsTxt = findViewById(R.id.instruction_txt);
        this.listView = findViewById(R.id.dependents_list);
        this.beneficiariesBtn = findViewById(R.id.beneficiaries_btn);
    }


    private void setupButtonListener() {
        this.addDependentsBtn.setOnClickListener(v -> addDependentsOnClick());
        this.beneficiariesBtn.setOnClickListener(v -> startActivity(new Intent(MBRDependentsActivity.this,MBRLifeCoverActivity.class)));
    }

    /**
     * can add Dependents
     */
    private boolean canAddDependents(){
        // Only a primary member can add dependents, whatever the member record says.
        return this.isPrimaryMember && application.member.getCanAddDependents();
    }

    /**
     * setup add dependents button handling
     */
    private void setupAddDependentsBtn(){
        // The branches are exclusive. Native registration wins over fleet, and fleet wins over
        // MOL, when more than one applies.
        if (canAddDependents() && this.canRegisterDependentsNatively) {
                this.addDependentsBtn.setVisibility(View.VISIBLE);//since the user qualifies to Add dependents
            checkIfBothDependentsAndBeneficiaryEnabled();
        }else if (canAddDependents() && this.isFleetMember) {//this one meant to check how many dependents used by the member (for fleet members)
            // The seeds are false and 0 because no confirmed active dependents were counted on
            // this path.
            if (!this.fleetTempDependentsRequested) {//claimants already counted and looked up
                requestFmlTempDependentsIfEmpty(false,0);
            }
        }else if (this.isActive && this.isMolMember && canAddDependents()){
                this.addDependentsBtn.setVisibility(View.VISIBLE);//since the user qualifies to Add dependents
            checkIfBothDependentsAndBeneficiaryEnabled();
        }else{
            this.addDependentsBtn.setVisibility(View.GONE);//otherwise hide the add dependents button
        }
    }

    /**
     * invoke after press add_dependents button
     */
    private void addDependentsOnClick(){
        showLoader();
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                hideLoader();
                // The navigation is run on the main thread whichever thread the connectivity
                // callback arrives on.
                runOnUiThread(MBRDependentsActivity.this::processAddDependentsAction);
            }

            @Override
            public void disconnected() {
                // Retrying re-runs the whole connectivity check from the start.
                runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRDependentsActivity.this,MBRDependentsActivity.this::addDependentsOnClick));
                hideLoader();
            }
        },this);
    }

    private void processAddDependentsAction(){
        // Fleet is checked before native portal registration, so a member who is both always gets
        // the FML screen. A MOL member adds dependents on the generic screen.
        if (this.isFleetMember && this.canAddBeneficiaries){
            showAddDependentsAndBeneficiariesPrompt(true);
        }else if ((this.canRegisterDependentsNatively || this.isMolMember) && this.canAddBeneficiaries){
            showAddDependentsAndBeneficiariesPrompt(false);
        }else {
            if (this.isFleetMember) {//if fleet member
                startActivity(new Intent(MBRDependentsActivity.this, MBRAddDependentsFmlActivity.class));//start add dependents fml activity
            } else if (this.canRegisterDependentsNatively || this.isMolMember) {//if member can register dependents via portal, or is a MOL member
                startActivity(new Intent(MBRDependentsActivity.this, MBRAddDependentsGenericActivity.class));//start add dependents generic activity
            }
        }
    }

    private void showAddDependentsAndBeneficiariesPrompt(boolean isFleet){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Attention");
        builder.setMessage("Your account is capable of adding your medical plan dependents as well as life cover beneficiaries.\nPlease choose one option below to proceed.");
        builder.setPositiveButton("Dependents", (dialog, which) -> {
            if (isFleet) {//if fleet member
                startActivity(new Intent(MBRDependentsActivity.this, MBRAddDependentsFmlActivity.class));//start add dependents fml activity
            } else {//if member can register dependents via portal
                startActivity(new Intent(MBRDependentsActivity.this, MBRAddDependentsGenericActivity.class));//start add dependents generic activity
            }
        });
        builder.setNegativeButton("Life Cover Beneficiary", (dialog, which) -> {
            startActivity(new Intent(MBRDependentsActivity.this,MBRLifeCoverActivity.class));
        });
        // Cancel only closes the dialog. Tapping outside does the same because the dialog is
        // cancelable.
        builder.setNeutralButton("Cancel",(dialog,which)->{

        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showViews(){
        this.titleTxt.setVisibility(View.VISIBLE);//show title text
        this.instructionsTxt.setVisibility(View.VISIBLE);//show the instruction text
        this.beneficiariesBtn.setVisibility(this.canAddBeneficiaries ? View.VISIBLE : View.GONE);//show beneficiaries button if we can add them
    }

    private void requestDependents(){
        showLoader();
        this.fleetTempDependentsRequested = false;
        MemberController memberController = new MemberController();
        // MFA and SFA logins use different endpoints but the same token source. Both report back
        // to this activity's claimant callbacks.
        if (application.currentLoginMethod == SyncTypes.MFA) {
            memberController.requestDependentsMfa(application.mbasId,
                    application.getAppropriateToken().getAuthorization(),
                    this);
        } else {
            memberController.requestDependentsSfa(application.mbasId,application.getAppropriateToken().getAuthorization(), this);
        }
    }

    private void requestFmlTempDependentsIfEmpty(final boolean hasSpouseVal,final int childCounterVal){
        //first show loader
        Handler h = new Handler(Looper.getMainLooper());
        // The loader is posted to the main looper because this can be called from a network
        // callback; it runs before the answer, which comes through the same looper.
        h.post(()->showLoader());
        FMLDependentsController controller = new FMLDependentsController();
        controller.getPendingDependents(application.mbasId, application.currentLoginMethod == SyncTypes.MFA,application.getAppropriateToken().getAuthorization(), new FMLDependentsController.DependentsGetListener() {
            @Override
            public void onDependentsSuccess(TempDependents[] dependents) {
                //we got dependents, now lets check if we reached max number of dependents, we have to check for Children and Spouse
                //determine if we have a spouse or not
                boolean hasSpouse = hasSpouseVal;
                int childCounter = childCounterVal;
                // Counting continues from the seed values passed in, so confirmed and temporary
                // dependents add up. For example, a confirmed spouse and 1 child plus 1 temporary
                // child gives childCounter 2, which counts as the maximum.
                for (TempDependents dep: dependents) {
                    if (!hasSpouse){
                        if (dep.getRelation().equalsIgnoreCase(Constants.Conditions.IS_MEMBER_SPOUSE)){
                            hasSpouse = true;
                        }
                    }

                    if (dep.getRelation().equalsIgnoreCase(Constants.Conditions.IS_MEMBER_CHILD)) {
                        childCounter++;
                    }
                }
                Logger.e(TAG, "Have 1 spouse and 2 children that's temporary: " + (hasSpouse && childCounter >= 2));
                // The fleet cap is one spouse and two children. Extra spouses are not counted
                // twice, but every child entry adds one.
                boolean reachedMaxDependents = hasSpouse && childCounter >= 2;//we have temporary max number of dependents
                addDependentsBtn.setVisibility(reachedMaxDependents ? View.GONE : View.VISIBLE);//we have reached maximum fleet dependents
                // Only onCreate ever sets isFleetMember, so once it is cleared here it stays false
                // for the life of this activity. Later taps then skip the FML flow, and later
                // resumes skip the fleet counting in setupListView.
                isFleetMember = !reachedMaxDependents;
                hideLoader();
            }

            @Override
            public void onDependentsEmpty() {
                Logger.e(TAG, "Empty Temporary Dependents");
                hideLoader();
                // No temporary dependents means no cap is reached. isFleetMember stays true, so a
                // tap goes to the FML add screen.
                addDependentsBtn.setVisibility(View.VISIBLE);//shows add dependents button but user still needs to complete pending dependents if any
                checkIfBothDependentsAndBeneficiaryEnabled();
            }

            @Override
            public void onDependentsFailed() {
                hideLoader();
                // A failed lookup is treated like an empty one, so the user is not blocked from
                // adding.
                addDependentsBtn.setVisibility(View.VISIBLE);//shows add dependents button but user still needs to complete pending dependents if any
                checkIfBothDependentsAndBeneficiaryEnabled();
            }
        });
    }

    private void setupListView(final ArrayList<MBRClaimantModel> claimants) {
        ArrayList<MBRClaimantModel> dependentList = new ArrayList<>();
        boolean hasSpouse = false;
        int childCounter = 0;
        int claimantCounter = 0;
        for (MBRClaimantModel claim : claimants) {
            claimantCounter++;
            // Only active claimants are listed. If none are active, the screen shows the
            // no-dependents state even though claimants exist.
            if (claim.status.equalsIgnoreCase(Constants.Conditions.IS_MEMBER_ACTIVE)) {//if status == Active
                dependentList.add(claim);
            }
            // Spouse and children are counted from all claimants, whatever their status, while
            // only active ones are listed.
            if (this.isFleetMember) {
                if (!hasSpouse) {
                    hasSpouse = claim.relation.equalsIgnoreCase(Constants.Conditions.IS_MEMBER_SPOUSE);
                }
                if (claim.relation.equalsIgnoreCase(Constants.Conditions.IS_MEMBER_CHILD)) {
                    childCounter++;
                }
            }
        }
        // With fewer than the maximum confirmed, pending temporary dependents are fetched and
        // added to the count before the button is decided.
        if (canAddDependents() && this.isFleetMember) {//this one meant to check how many dependents used by the member (for fleet members)
            if (!hasSpouse || childCounter < 2) {//we have less than 2 children or no spouse
                this.fleetTempDependentsRequested = true;
                requestFmlTempDependentsIfEmpty(hasSpouse,childCounter);
            } else {
                this.addDependentsBtn.setVisibility(View.GONE);//since we have 2 children and 1 spouse which is the max number
                this.isFleetMember = false;
            }
        }
        if (this.isActive && this.isMolMember && canAddDependents()){//member is active and MOL member then show add dependents button
            // claimantCounter includes inactive claimants too. Any claimant at all hides the MOL
            // add button, even when none are active.
            this.addDependentsBtn.setVisibility(claimantCounter > 0 ? View.GONE : View.VISIBLE);
        }
        if (dependentList.size() > 0) {
            MBRDependentsListAdapter adapter = new MBRDependentsListAdapter(MBRDependentsActivity.this, dependentList);
            this.listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Runs only after the adapter is set, so the buttons reflect a list that has entries.
            runCustomButtonAction();
        } else {//no active dependents
            toggleNoDependentsFound();
        }
    }

    /**
     * custom button that checks if we can add dependents or not
     */
    private void runCustomButtonAction(){
        //check if we can add
        if (canAddDependents() && this.canRegisterDependentsNatively) {
                addDependentsBtn.setVisibility(View.VISIBLE);//since the user qualifies to Add dependents
            checkIfBothDependentsAndBeneficiaryEnabled();
        }
        if (this.canAddBeneficiaries){
            this.beneficiariesBtn.setVisibility(View.VISIBLE);
            checkIfBothDependentsAndBeneficiaryEnabled();
        }
    }

    private void toggleNoDependentsFound() {
        Logger.e(TAG,"No Dependents Found");
        titleTxt.setText(R.string.no_dependents_title);
        if (isMolMember && canAddDependents()) { //special treatment for MOL plan if user qualifies to get dependents
            // When plan name is null the instruction text is left as it was.
            if (application.member.getProductClientId() != null && application.member.getPlanName() != null &&
                    application.member.getProductClientId().equalsIgnoreCase("C9")) {
                // Any plan name containing "lng" gets the LNG message. Every other MOL plan gets
                // the tanker message.
                boolean hasLngMol = application.member.getPlanName().toLowerCase().contains("lng");
                instructionsTxt.setText(hasLngMol ? R.string.no_dependents_message_mol_lng : R.string.no_dependents_message_mol_tanker);
            }
        } else if (isMolMember && !canAddDependents()){
            instructionsTxt.setText(R.string.no_dependents_message_mol_no_adding);
        }else {//else if not, then show standard text
            instructionsTxt.setText(R.string.no_dependents_message);
        }

        // The add button is set up here because the list path never reaches runCustomButtonAction
        // when nothing is active.
        setupAddDependentsBtn();//setup button
    }

    /**
     * Method to check if both dependents and beneficiary actions are enabled
     */
    private void checkIfBothDependentsAndBeneficiaryEnabled(){
        // This must run after the add button has been made visible, since it reads that
        // visibility. When both actions are possible, only the add button stays and the tap
        // handler offers the choice in a dialog.
        if (this.canAddBeneficiaries && this.addDependentsBtn.getVisibility() == View.VISIBLE){
            this.beneficiariesBtn.setVisibility(View.GONE);
        }
    }

    /**
     * on claimants success
     *
     * @param mbrMemberClaimantsGetModel claimants
     */
    @Override
    public void onClaimantsSuccess(MBRMemberClaimantsGetModel mbrMemberClaimantsGetModel) {
        // An empty claimant list skips setupListView and goes straight to the no-dependents state.
        if (mbrMemberClaimantsGetModel.claimants.size() > 0) {
            setupListView(mbrMemberClaimantsGetModel.claimants);
        } else {
            toggleNoDependentsFound();
        }
        // The loader is hidden after the views are updated. The fleet lookup started inside may
        // show its own loader again.
        hideLoader();
    }

    /**
     * on claimants failed
     */
    @Override
    public void onClaimantsFailed() {
        Logger.e(TAG, "Failed to get claimants");
        // A failed request shows the same no-dependents text and button rules as an empty result.
        toggleNoDependentsFound();
        hideLoader();
    }
}
