/*
 * Shows one FAQ procedure page: onCreate binds the title and image views, then fills them from the
 * "faq_title" and "drawable_id" intent extras sent by MBRFAQsActivity, skipping whichever extra is
 * missing.
 */
package com.dallaza.mbr_android.view.info;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.view.ParentActivity;

public class MBRFaqInfoActivity extends ParentActivity {
    /* Views */
    private AppCompatTextView faqTitle;
    private AppCompatImageView faqImage;

    private MBRApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_info);

        application = (MBRApplication) getApplication();

        setupToolbar();
        // Must run before getFaqTitle and getImage, which write into the views found here.
        setupViews();
        getFaqTitle();
        getImage();
    }

    private void setupViews() {
        faqTitle = findViewById(R.id.titleTxt);
        faqImage = findViewById(R.id.faq_image);
    }

    private void getFaqTitle() {
        String faqTitleString = getIntent().getStringExtra("faq_title");
        // A missing title leaves the title view with the text from the layout.
        if (faqTitleString != null)
            faqTitle.setText(faqTitleString);
    }

    private void getImage() {
        // 0 stands for a missing extra, since Android never assigns 0 as a resource id; the image
        // is then left unset.
        int drawableId = getIntent().getIntExtra("drawable_id", 0);
        if (drawableId != 0)
            addImage(drawableId);
    }

    private void addImage(int drawableId) {
        faqImage.setImageResource(drawableId);
    }
}
