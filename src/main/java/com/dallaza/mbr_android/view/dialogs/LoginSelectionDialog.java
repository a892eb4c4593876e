/*
 * Offers two login choices and reports the pick through a listener that newInstance stores in a
 * static field. Each choice button calls the listener if it is still set and then closes the
 * dialog. A third button shows or hides an explanation section and swaps its arrow icon to match.
 * onDestroyView clears the listener, so callbacks only arrive after a fresh newInstance call.
 */
package com.dallaza.mbr_android.view.dialogs;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.Logger;

public class LoginSelectionDialog extends BaseDialog {

    /**
     * Static, so all instances share it and each newInstance call overwrites it.
     */
    private static LoginSelectionListener loginSelectionListener;

    // View related vars
    private LinearLayout explanationLayout;
    private ImageView expandIcon;
    private AppCompatTextView expandLbl;

    public static LoginSelectionDialog newInstance(LoginSelectionListener loginSelectionListener) {
        LoginSelectionDialog.loginSelectionListener = loginSelectionListener;
        return new LoginSelectionDialog();
    }

    /**
     * Adds the dialog through its own transaction and logs an IllegalStateException from commit,
     * such as one thrown after state was saved, rather than crashing.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            Logger.e("LoginSelectionDialog", e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login_selection, container, false);

        view.findViewById(R.id.at_home_btn).setOnClickListener(v -> atHomeClicked());
        view.findViewById(R.id.on_board_btn).setOnClickListener(v -> onBoardClicked());
        view.findViewById(R.id.expand_btn).setOnClickListener(v -> toggleExplanationLayout());

        // These references must be set before addUnderlinedText runs and before any expand click,
        // since both use them.
        explanationLayout = view.findViewById(R.id.explanation_layout);
        expandIcon = view.findViewById(R.id.expand_icon);
        expandLbl = view.findViewById(R.id.expand_label);

        addUnderlinedText();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loginSelectionListener = null;
    }

    /**
     * Rebuilds the label's current text with a single underline span that covers every character,
     * from 0 to its length.
     */
    private void addUnderlinedText() {
        SpannableString content = new SpannableString(expandLbl.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        expandLbl.setText(content);
    }

    /**
     * Expects the listener given to newInstance; it may be null after onDestroyView. The listener is
     * called, when set, before the dialog closes.
     */
    private void atHomeClicked() {
        if (loginSelectionListener != null) {
            loginSelectionListener.atHome();
        }
        dismiss();
    }

    /**
     * Follows the same order as the at-home case: notify the listener if one is set, then dismiss.
     */
    private void onBoardClicked() {
        if (loginSelectionListener != null) {
            loginSelectionListener.onBoard();
        }
        dismiss();
    }

    private void toggleExplanationLayout() {
        // Only VISIBLE counts as shown, so a section that is GONE or INVISIBLE becomes VISIBLE.
        explanationLayout.setVisibility((explanationLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);

        // The icon is chosen after the toggle: a section that is now visible gets expand_less, and
        // a hidden one gets expand_more.
        expandIcon.setImageDrawable(
                getResources().getDrawable(
                        ((explanationLayout.getVisibility() == View.VISIBLE) ? R.drawable.expand_less : R.drawable.expand_more)
                )
        );
    }

    public interface LoginSelectionListener {
        void atHome();

        void onBoard();
    }
}
