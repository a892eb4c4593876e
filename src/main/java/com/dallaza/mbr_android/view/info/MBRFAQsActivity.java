/*
 * Shows the FAQ screen: each numbered entry header toggles its own collapsible answer panel, and
 * three buttons open MBRFaqInfoActivity with an image and a title. Which of those buttons appear
 * depends on the current member held by MBRApplication. onCreate wires everything once, in a fixed
 * order. onResume fills every question and answer view from string resources each time the screen
 * comes back to the front. The layout ids, the view fields and the text assignments must stay in
 * step, since each field is found once in setupViews and then written on every resume.
 */
package com.dallaza.mbr_android.view.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.view.ParentActivity;

public class MBRFAQsActivity extends ParentActivity {
    /**
     * Wait in milliseconds before scrolling to the bottom after entry 10 is toggled, giving the
     * layout pass time to run so the scroll reaches the new bottom.
     */
    public static final int DELAY_MILLIS = 500;

    /**
     * Kept to read the current member in toggleCustomModules.
     */
    private MBRApplication application;

    /* Views */
    private CoordinatorLayout parentView;
    /**
     * The numbers follow the layout ids and the string resources set in onResume, not a running
     * sequence; for example answer3TextView gets dataprotection3 while question3TextView gets
     * dataprotection16.
     */
    private AppCompatTextView faqsTextView, question1TextView, question2TextView, question3TextView, question4TextView,
            question5TextView, question6TextView, answer3TextView, answer5TextView, answer6TextView, answer7TextView,
            answer8TextView, answer9TextView, answer10TextView, answer11TextView, answer12TextView, answer13TextView,
            answer14TextView, answer15TextView, answer17TextView, answer18TextView, answer19TextView, answer21TextView,
            answer22TextView, answer23TextView, answer24TextView, answer25TextView, answer26TextView, answer28TextView,
            answer29TextView, answer31TextView, question8TextView, question9TextView, question10TextView,
            answer81TextView, answer82TextView, answer83TextView, answer91TextView, answer101TextView;
    private ScrollView scrollView;
    /**
     * Collapsible answer panels, one per clickable entry in setupExpandableViews; there is no
     * panel 7.
     */
    private LinearLayout expandableLayout1, expandableLayout2, expandableLayout3, expandableLayout4, expandableLayout5,
            expandableLayout6, expandableLayout8, expandableLayout9, expandableLayout10;
    /**
     * Entry points to MBRFaqInfoActivity; cashlessBtn and directInvoiceBtn may be hidden by
     * toggleCustomModules.
     */
    private RelativeLayout cashlessBtn, reimbursementBtn, directInvoiceBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrfaqs);

        application = (MBRApplication) getApplication();

        // setupViews has to run first, because the later steps use parentView, the panels and the
        // buttons, which stay null until found here.
        setupViews();
        setupToolbar();
        setupBackgroundView(parentView, this);
        setupExpandableViews();
        setupButtonListeners();
        // Runs after the listeners are set; hiding a button only changes its visibility, so its
        // listener stays attached but cannot be tapped while the button is GONE.
        toggleCustomModules();
    }

    /**
     * Looks up every view once; an id missing from activity_mbrfaqs leaves its field null, and the
     * first later use of that field throws NullPointerException.
     */
    private void setupViews() {
        parentView = findViewById(R.id.parent_view);
        faqsTextView = findViewById(R.id.faqsTextView);
        scrollView = findViewById(R.id.scrollView);
        expandableLayout1 = findViewById(R.id.expandable_layout1);
        expandableLayout2 = findViewById(R.id.expandable_layout2);
        expandableLayout3 = findViewById(R.id.expandable_layout3);
        expandableLayout4 = findViewById(R.id.expandable_layout4);
        expandableLayout5 = findViewById(R.id.expandable_layout5);
        expandableLayout6 = findViewById(R.id.expandable_layout6);
        expandableLayout8 = findViewById(R.id.expandable_layout8);
        expandableLayout9 = findViewById(R.id.expandable_layout9);
        expandableLayout10 = findViewById(R.id.expandable_layout10);
        question1TextView = findViewById(R.id.question1_textView);
        question2TextView = findViewById(R.id.question2_textView);
        question3TextView = findViewById(R.id.question3_textView);
        question4TextView = findViewById(R.id.question4_textView);
        question5TextView = findViewById(R.id.question5_textView);
        question6TextView = findViewById(R.id.question6_textView);
        answer3TextView = findViewById(R.id.answer3_textView);
        answer5TextView = findViewById(R.id.answer5_textView);
        answer6TextView = findViewById(R.id.answer6_textView);
        answer7TextView = findViewById(R.id.answer7_textView);
        answer8TextView = findViewById(R.id.answer8_textView);
        answer9TextView = findViewById(R.id.answer9_textView);
        answer10TextView = findViewById(R.id.answer10_textView);
        answer11TextView = findViewById(R.id.answer11_textView);
        answer12TextView = findViewById(R.id.answer12_textView);
        answer13TextView = findViewById(R.id.answer13_textView);
        answer14TextView = findViewById(R.id.answer14_textView);
        answer15TextView = findViewById(R.id.answer15_textView);
        answer17TextView = findViewById(R.id.answer17_textView);
        answer18TextView = findViewById(R.id.answer18_textView);
        answer19TextView = findViewById(R.id.answer19_textView);
        answer21TextView = findViewById(R.id.answer21_textView);
        answer22TextView = findViewById(R.id.answer22_textView);
        answer23TextView = findViewById(R.id.answer23_textView);
        answer24TextView = findViewById(R.id.answer24_textView);
        answer25TextView = findViewById(R.id.answer25_textView);
        answer26TextView = findViewById(R.id.answer26_textView);
        answer28TextView = findViewById(R.id.answer28_textView);
        answer29TextView = findViewById(R.id.answer29_textView);
        answer31TextView = findViewById(R.id.answer31_textView);
        question8TextView = findViewById(R.id.question8_textView);
        question9TextView = findViewById(R.id.question9_textView);
        question10TextView = findViewById(R.id.question10_textView);
        answer81TextView = findViewById(R.id.answer81_textView);
        answer82TextView = findViewById(R.id.answer82_textView);
        answer83TextView = findViewById(R.id.answer83_textView);
        answer91TextView = findViewById(R.id.answer91_textView);
        answer101TextView = findViewById(R.id.answer101_textView);
        cashlessBtn = findViewById(R.id.cashless_btn);
        reimbursementBtn = findViewById(R.id.reimbursement_btn);
        directInvoiceBtn = findViewById(R.id.direct_invoice_btn);
    }

    /**
     * Binds each entry header to the panel with the same number; header faq_entry10 also scrolls
     * the ScrollView to the bottom, on both opening and closing.
     */
    private void setupExpandableViews() {
        findViewById(R.id.faq_entry1).setOnClickListener(v -> toggleExpandableLayout(expandableLayout1));
        findViewById(R.id.faq_entry2).setOnClickListener(v -> toggleExpandableLayout(expandableLayout2));
        findViewById(R.id.faq_entry3).setOnClickListener(v -> toggleExpandableLayout(expandableLayout3));
        findViewById(R.id.faq_entry4).setOnClickListener(v -> toggleExpandableLayout(expandableLayout4));
        findViewById(R.id.faq_entry5).setOnClickListener(v -> toggleExpandableLayout(expandableLayout5));
        findViewById(R.id.faq_entry6).setOnClickListener(v -> toggleExpandableLayout(expandableLayout6));
        findViewById(R.id.faq_entry8).setOnClickListener(v -> toggleExpandableLayout(expandableLayout8));
        findViewById(R.id.faq_entry9).setOnClickListener(v -> toggleExpandableLayout(expandableLayout9));
        findViewById(R.id.faq_entry10).setOnClickListener(v -> {
            toggleExpandableLayout(expandableLayout10);
            scrollToBottom();
        });
    }

    /**
     * Each button passes a drawable and a fixed title; the titles are literal English strings,
     * unlike the texts set in onResume from resources.
     */
    private void setupButtonListeners() {
        cashlessBtn.setOnClickListener(v -> openFaqInfoPage(R.drawable.faq_cashless, "Cashless Procedure"));

        reimbursementBtn.setOnClickListener(v -> openFaqInfoPage(R.drawable.faq_reimbursement, "Reimbursement Procedure"));

        directInvoiceBtn.setOnClickListener(v -> openFaqInfoPage(R.drawable.faq_direct_invoice, "Direct Invoice"));
    }

    private void toggleCustomModules() {
        // A null getCanDoDirectInvoice counts as false, so the button is shown only for an
        // explicit true.
        directInvoiceBtn.setVisibility((application.member.getCanDoDirectInvoice() != null && application.member.getCanDoDirectInvoice()) ? View.VISIBLE : View.GONE);
        // Short-circuit order matters: the address and its country are read only when the product
        // client id is non-null and equals "C16" in any letter case, so other members need no
        // address. Example: id "c16" with country "PHILIPPINES" gives true; id "C16" with
        // "Thailand" gives false; a null id gives false.
        boolean hideCashless = (application.member.getProductClientId() != null && application.member.getProductClientId().equalsIgnoreCase("C16") && application.member.getAddress().getCountry().equalsIgnoreCase("Philippines"));
        // Cashless is only ever hidden here, never set visible, so otherwise it keeps the
        // visibility from the layout.
        if (hideCashless)
            cashlessBtn.setVisibility(View.GONE);
    }

    /**
     * The extra keys "drawable_id" and "faq_title" must match those read by MBRFaqInfoActivity, or
     * it shows neither image nor title.
     */
    private void openFaqInfoPage(int drawableId, String title) {
        Intent intent = new Intent(this, MBRFaqInfoActivity.class);
        intent.putExtra("drawable_id", drawableId);
        intent.putExtra("faq_title", title);
        startActivity(intent);
    }

    /**
     * Anything not VISIBLE, whether GONE or INVISIBLE, becomes VISIBLE; VISIBLE becomes GONE, so a
     * closed panel takes no space.
     */
    private void toggleExpandableLayout(LinearLayout layout) {
        layout.setVisibility(layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void scrollToBottom() {
        // The Handler is bound to the calling thread's looper, here the main thread since this
        // runs from a click listener; fullScroll waits for the delay so it measures the height
        // produced by the toggle.
        new Handler().postDelayed(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN), DELAY_MILLIS);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, including coming back from MBRFaqInfoActivity, and
        // rewrites all texts from resources, so any text set in the layout is replaced each time.
        faqsTextView.setText(R.string.frequently_asked_questions);
        question1TextView.setText(R.string.dataprotection2);
        question2TextView.setText(R.string.dataprotection4);
        question3TextView.setText(R.string.dataprotection16);
        question4TextView.setText(R.string.dataprotection20);
        question5TextView.setText(R.string.dataprotection27);
        question6TextView.setText(R.string.dataprotection30);
        // Questions 8 to 10 use the faq*_question_new strings, while question views 1 to 6 map to
        // non-consecutive dataprotection strings.
        question8TextView.setText(R.string.faq2_question_new);
        question9TextView.setText(R.string.faq3_question_new);
        question10TextView.setText(R.string.faq4_question_new);

        answer3TextView.setText(R.string.dataprotection3);
        answer5TextView.setText(R.string.dataprotection5);
        answer6TextView.setText(R.string.dataprotection6);
        answer7TextView.setText(R.string.dataprotection7);
        answer8TextView.setText(R.string.dataprotection8);
        answer9TextView.setText(R.string.dataprotection9);
        answer10TextView.setText(R.string.dataprotection10);
        answer11TextView.setText(R.string.dataprotection11);
        answer12TextView.setText(R.string.dataprotection12);
        answer13TextView.setText(R.string.dataprotection13);
        answer14TextView.setText(R.string.dataprotection14);
        answer15TextView.setText(R.string.dataprotection15);
        answer17TextView.setText(R.string.dataprotection17);
        answer18TextView.setText(R.string.dataprotection18);
        answer19TextView.setText(R.string.dataprotection19);
        answer21TextView.setText(R.string.dataprotection21);
        answer22TextView.setText(R.string.dataprotection22);
        answer23TextView.setText(R.string.dataprotection23);
        answer24TextView.setText(R.string.dataprotection24);
        answer25TextView.setText(R.string.dataprotection25);
        answer26TextView.setText(R.string.dataprotection26);
        answer28TextView.setText(R.string.dataprotection28);
        answer29TextView.setText(R.string.dataprotection29);
        answer31TextView.setText(R.string.dataprotection31);
        // answer81 to answer83 take the three faq2 answer strings, the same faq2 group as
        // question8TextView.
        answer81TextView.setText(R.string.faq2_answer1_new);
        answer82TextView.setText(R.string.faq2_answer2_new);
        answer83TextView.setText(R.string.faq2_answer3_new);
        answer91TextView.setText(R.string.faq3_answer_new);
        answer101TextView.setText(R.string.faq4_answer_new);
    }
}
