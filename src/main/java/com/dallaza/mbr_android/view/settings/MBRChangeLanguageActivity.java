/*
 * Activity that lists eighteen languages, each row labelled with a flag emoji and the language
 * name, and lets the user pick one. Tapping a row opens a confirmation dialog. Confirming hides
 * every check mark and shows the tapped row's mark. It then builds a Locale from the row's
 * language code, hands it to MBRLocale, applies it to the base context's resources and stores the
 * row's index (0 to 17) in the application object. onResume reads that stored index back to decide
 * which check mark to show, so the listeners and the switch in onResume must keep the same
 * index-to-language order.
 */
package com.dallaza.mbr_android.view.settings;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.MBRLocale;
import com.dallaza.mbr_android.view.ParentActivity;

import java.util.Locale;

public class MBRChangeLanguageActivity extends ParentActivity {

    /**
     * The per-language text views hold the flag-plus-name labels; changeLanguageTextView is the
     * header, which is re-read from resources after each language change and on every resume.
     */
    private AppCompatTextView changeLanguageTextView, englishTextView, bahasaTextView, burmeseTextView, chineseSimplifiedTextView, croatianTextView,
            georgianTextView, greekTextView, hindiTextView, japaneseTextView, latvianTextView, malayTextView, polishTextView, portugueseTextView,
            romanianTextView, russianTextView, turkishTextView, ukranianTextView, vietnameseTextView;

    private CoordinatorLayout parentView;
    /**
     * Tappable rows, bound to ids language_layout1 to language_layout18 in the order listed here;
     * row N is handled with language index N-1.
     */
    private RelativeLayout englishLayout, bahasaLayout, burmeseLayout, chineseLayout, croatianLayout, georgianLayout, greekLayout, hindiLayout,
            japaneseLayout, latvianLayout, malayLayout, polishLayout, portugueseLayout, romanianLayout, russianLayout, turkishLayout, ukranianLayout,
            vietnameseLayout;
    /**
     * One check mark per row; alertProceedAction makes the chosen row's mark the only visible one.
     */
    private AppCompatImageView englishChk, bahasaChk, burmeseChk, chineseChk, croatianChk, georgianChk, greekChk, hindiChk, japaneseChk, latvianChk, malayChk,
            polishChk, portugueseChk, romanianChk, russianChk, turkishChk, ukranianChk, vietnameseChk;

    private static final String QUESTION_MARK = "?";
    /**
     * Prompt prefix in fixed English, not a resource, so it is not translated; generateAlertPrompt
     * builds e.g. "Are you sure you want to change your language in <flag> Japanese?" from it, the
     * row label and QUESTION_MARK.
     */
    private static final String DECISION_STRING = "Are you sure you want to change your language in";
    /**
     * Holds the stored language index that is read in onResume and written in alertProceedAction.
     */
    private MBRApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before any findViewById call below, or every lookup returns
        // null.
        setContentView(R.layout.activity_mbrchange_language);

        // The cast requires the app's Application class to be MBRApplication; otherwise it throws
        // ClassCastException.
        application = (MBRApplication) getApplication();

        // Order matters: setupTextViews also fills parentView, which setupBackgroundView receives,
        // and the text, layout and check-mark fields must be set before setupLanguageTexts and
        // setupOnClickListeners dereference them.
        setupTextViews();
        setupLayouts();
        setupCheckMarks();
        setupBackgroundView(parentView, this);
        setupToolbar();
        setupLanguageTexts();
        setupOnClickListeners();
    }

    /**
     * Besides the language labels this also looks up the root CoordinatorLayout.
     */
    private void setupTextViews() {
        parentView = findViewById(R.id.parent_view);
        changeLanguageTextView = findViewById(R.id.changeLanguageTextView);
        englishTextView = findViewById(R.id.english_textview);
        bahasaTextView = findViewById(R.id.bahasa_textview);
        burmeseTextView = findViewById(R.id.burmese_textview);
        chineseSimplifiedTextView = findViewById(R.id.chinese_simplified_textview);
        croatianTextView = findViewById(R.id.croatian_textview);
        georgianTextView = findViewById(R.id.georgian_textview);
        greekTextView = findViewById(R.id.greek_textview);
        hindiTextView = findViewById(R.id.hindi_textview);
        japaneseTextView = findViewById(R.id.japanese_textview);
        latvianTextView = findViewById(R.id.latvian_textview);
        malayTextView = findViewById(R.id.malay_textview);
        polishTextView = findViewById(R.id.polish_textview);
        portugueseTextView = findViewById(R.id.protuguese_textview);
        romanianTextView = findViewById(R.id.romanian_textview);
        russianTextView = findViewById(R.id.russian_textview);
        turkishTextView = findViewById(R.id.turkish_textview);
        ukranianTextView = findViewById(R.id.ukranian_textview);
        vietnameseTextView = findViewById(R.id.vietnamese_textview);
    }

    private void setupLayouts() {
        // The numeric suffix follows the list order, so this sequence must stay aligned with
        // setupCheckMarks and the indices in setupOnClickListeners.
        englishLayout = findViewById(R.id.language_layout1);
        bahasaLayout = findViewById(R.id.language_layout2);
        burmeseLayout = findViewById(R.id.language_layout3);
        chineseLayout = findViewById(R.id.language_layout4);
        croatianLayout = findViewById(R.id.language_layout5);
        georgianLayout = findViewById(R.id.language_layout6);
        greekLayout = findViewById(R.id.language_layout7);
        hindiLayout = findViewById(R.id.language_layout8);
        japaneseLayout = findViewById(R.id.language_layout9);
        latvianLayout = findViewById(R.id.language_layout10);
        malayLayout = findViewById(R.id.language_layout11);
        polishLayout = findViewById(R.id.language_layout12);
        portugueseLayout = findViewById(R.id.language_layout13);
        romanianLayout = findViewById(R.id.language_layout14);
        russianLayout = findViewById(R.id.language_layout15);
        turkishLayout = findViewById(R.id.language_layout16);
        ukranianLayout = findViewById(R.id.language_layout17);
        vietnameseLayout = findViewById(R.id.language_layout18);
    }

    private void setupCheckMarks() {
        englishChk = findViewById(R.id.arrow_checked_imageview1);
        bahasaChk = findViewById(R.id.arrow_checked_imageview2);
        burmeseChk = findViewById(R.id.arrow_checked_imageview3);
        chineseChk = findViewById(R.id.arrow_checked_imageview4);
        croatianChk = findViewById(R.id.arrow_checked_imageview5);
        georgianChk = findViewById(R.id.arrow_checked_imageview6);
        greekChk = findViewById(R.id.arrow_checked_imageview7);
        hindiChk = findViewById(R.id.arrow_checked_imageview8);
        japaneseChk = findViewById(R.id.arrow_checked_imageview9);
        latvianChk = findViewById(R.id.arrow_checked_imageview10);
        malayChk = findViewById(R.id.arrow_checked_imageview11);
        polishChk = findViewById(R.id.arrow_checked_imageview12);
        portugueseChk = findViewById(R.id.arrow_checked_imageview13);
        romanianChk = findViewById(R.id.arrow_checked_imageview14);
        russianChk = findViewById(R.id.arrow_checked_imageview15);
        turkishChk = findViewById(R.id.arrow_checked_imageview16);
        ukranianChk = findViewById(R.id.arrow_checked_imageview17);
        vietnameseChk = findViewById(R.id.arrow_checked_imageview18);
    }

    /**
     * Each label is a flag built from a country code plus the localized language name, read in the
     * locale active when the screen is created. The flag follows a country, not the language:
     * Burmese uses MM, Malay MY, Hindi IN, Ukrainian UA and Georgian GE. Locale constants such as
     * Locale.US contribute only their country part.
     */
    private void setupLanguageTexts() {
        String EN = localeToEmoji(Locale.US) + " " + getString(R.string.english);
        String ID = localeToEmoji("ID") + " " + getString(R.string.bahasa);
        String MY = localeToEmoji("MM") + " " + getString(R.string.burmese);
        String ZH = localeToEmoji(Locale.CHINA) + " " + getString(R.string.chinese_simplified);
        String HR = localeToEmoji("HR") + " " + getString(R.string.croatian);
        String KA = localeToEmoji("GE") + " " + getString(R.string.georgian);
        String EL = localeToEmoji("GR") + " " + getString(R.string.greek);
        String HI = localeToEmoji("IN") + " " + getString(R.string.hindi);
        String JA = localeToEmoji(Locale.JAPAN) + " " + getString(R.string.japanese);
        String LV = localeToEmoji("LV") + " " + getString(R.string.latvian);
        String MS = localeToEmoji("MY") + " " + getString(R.string.malay);
        String PL = localeToEmoji("PL") + " " + getString(R.string.polish);
        String PT = localeToEmoji("PT") + " " + getString(R.string.protuguese);
        String RO = localeToEmoji("RO") + " " + getString(R.string.romanian);
        String RU = localeToEmoji("RU") + " " + getString(R.string.russian);
        String TR = localeToEmoji("TR") + " " + getString(R.string.turkish);
        String UK = localeToEmoji("UA") + " " + getString(R.string.ukrainian);
        String VI = localeToEmoji("VN") + " " + getString(R.string.vietnamese);

        englishTextView.setText(EN);
        bahasaTextView.setText(ID);
        burmeseTextView.setText(MY);
        chineseSimplifiedTextView.setText(ZH);
        croatianTextView.setText(HR);
        georgianTextView.setText(KA);
        greekTextView.setText(EL);
        hindiTextView.setText(HI);
        japaneseTextView.setText(JA);
        latvianTextView.setText(LV);
        malayTextView.setText(MS);
        polishTextView.setText(PL);
        portugueseTextView.setText(PT);
        romanianTextView.setText(RO);
        russianTextView.setText(RU);
        turkishTextView.setText(TR);
        ukranianTextView.setText(UK);
        vietnameseTextView.setText(VI);
    }

    private void setupOnClickListeners() {

        // Each row passes its visible label (used in the prompt), its own check mark, a lowercase
        // language code for the new Locale, and an index from 0 to 17 that must match the case
        // numbers in onResume.
        englishLayout.setOnClickListener((view) -> generateAlertPrompt(englishTextView.getText().toString(), englishChk, "en", 0));

        bahasaLayout.setOnClickListener((view) -> generateAlertPrompt(bahasaTextView.getText().toString(), bahasaChk, "in", 1));

        burmeseLayout.setOnClickListener((view) -> generateAlertPrompt(burmeseTextView.getText().toString(), burmeseChk, "my", 2));

        chineseLayout.setOnClickListener((view) -> generateAlertPrompt(chineseSimplifiedTextView.getText().toString(), chineseChk, "zh", 3));

        croatianLayout.setOnClickListener((view) -> generateAlertPrompt(croatianTextView.getText().toString(), croatianChk, "hr", 4));

        georgianLayout.setOnClickListener((view) -> generateAlertPrompt(georgianTextView.getText().toString(), georgianChk, "ka", 5));

        greekLayout.setOnClickListener((view) -> generateAlertPrompt(greekTextView.getText().toString(), greekChk, "el", 6));

        hindiLayout.setOnClickListener((view) -> generateAlertPrompt(hindiTextView.getText().toString(), hindiChk, "hi", 7));

        japaneseLayout.setOnClickListener((view) -> generateAlertPrompt(japaneseTextView.getText().toString(), japaneseChk, "ja", 8));

        latvianLayout.setOnClickListener((view) -> generateAlertPrompt(latvianTextView.getText().toString(), latvianChk, "lv", 9));

        malayLayout.setOnClickListener((view) -> generateAlertPrompt(malayTextView.getText().toString(), malayChk, "ms", 10));

        polishLayout.setOnClickListener((view) -> generateAlertPrompt(polishTextView.getText().toString(), polishChk, "pl", 11));

        portugueseLayout.setOnClickListener((view) -> generateAlertPrompt(portugueseTextView.getText().toString(), portugueseChk, "pt", 12));

        romanianLayout.setOnClickListener((view) -> generateAlertPrompt(romanianTextView.getText().toString(), romanianChk, "ro", 13));

        russianLayout.setOnClickListener((view) -> generateAlertPrompt(russianTextView.getText().toString(), russianChk, "ru", 14));

        turkishLayout.setOnClickListener((view) -> generateAlertPrompt(turkishTextView.getText().toString(), turkishChk, "tr", 15));

        ukranianLayout.setOnClickListener((view) -> generateAlertPrompt(ukranianTextView.getText().toString(), ukranianChk, "uk", 16));

        vietnameseLayout.setOnClickListener((view) -> generateAlertPrompt(vietnameseTextView.getText().toString(), vietnameseChk, "vi", 17));

    }

    /**
     * Builds and shows a two-button dialog; only the positive button applies the change, via
     * alertProceedAction with the arguments captured here.
     */
    private void generateAlertPrompt(String message, AppCompatImageView checkMark, String language, int appLocale) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.change_language);
        builder.setMessage(DECISION_STRING + " " + message + QUESTION_MARK);
        builder.setPositiveButton(R.string.change, (dialog, which) -> {
            alertProceedAction(checkMark, language, appLocale);
        });
        // Cancel has no action of its own; the dialog simply closes and the selection, locale and
        // stored index stay as they were.
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Applies a confirmed choice. It updates the check marks, then the locale, then the stored
     * index, then the header text.
     */
    private void alertProceedAction(AppCompatImageView imageView, String language, int appLocale) {
        // All marks are cleared first so that exactly one is visible afterwards, whichever row was
        // shown before.
        hideCheckMarks();

        imageView.setVisibility(View.VISIBLE);
        // Only a language is given, no country, so the locale carries an empty country part; for
        // example "zh" yields plain Chinese rather than a China-specific locale.
        Locale locale = new Locale(language);
        MBRLocale.setLocale(locale);
        Configuration configuration = new Configuration();
        configuration.setLocale(locale);
        // The new configuration is pushed into the base context's Resources so that later string
        // lookups through this context use the chosen language.
        Resources resources = getBaseContext().getResources();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // Persists the index so onResume can show the right check mark when the screen is shown
        // again.
        application.setLanguage(appLocale);
        // Re-reading the resource after the configuration update shows the header in the new
        // language. The row labels keep the text set in setupLanguageTexts.
        changeLanguageTextView.setText(R.string.change_language);
    }

    // Maps a two-letter country code to its regional indicator flag emoji
    private String localeToEmoji(Locale locale) {
        // Each capital letter is shifted into the Unicode regional-indicator range. For Locale.US
        // the country is "US": 'U' is 0x55, 0x55 - 0x41 = 20, and 20 + 0x1F1E6 = 0x1F1FA. 'S'
        // (0x53) gives 0x1F1F8, and the pair renders as a flag. An empty country string makes
        // codePointAt throw an IndexOutOfBoundsException. Lowercase letters land outside the
        // indicator range and give no flag.
        String countryCode = locale.getCountry();
        int firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6;
        // Both code points lie above 0xFFFF, so toChars returns a surrogate pair for each and the
        // result is four chars long.
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
    }

    /**
     * Same arithmetic applied directly to a code given as a string, used where no Locale constant
     * is at hand. For example "MM": 'M' is 0x4D, and 0x4D - 0x41 = 12, giving 0x1F1F2 twice. The
     * code must hold at least two uppercase ASCII letters.
     */
    private String localeToEmoji(String COUNTRY_CODE) {
        int firstLetter = Character.codePointAt(COUNTRY_CODE, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(COUNTRY_CODE, 1) - 0x41 + 0x1F1E6;
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
    }

    /**
     * INVISIBLE rather than GONE keeps each mark's space in its row, so labels do not shift when
     * the selection moves.
     */
    private void hideCheckMarks() {
        englishChk.setVisibility(View.INVISIBLE);
        bahasaChk.setVisibility(View.INVISIBLE);
        burmeseChk.setVisibility(View.INVISIBLE);
        chineseChk.setVisibility(View.INVISIBLE);
        croatianChk.setVisibility(View.INVISIBLE);
        georgianChk.setVisibility(View.INVISIBLE);
        greekChk.setVisibility(View.INVISIBLE);
        hindiChk.setVisibility(View.INVISIBLE);
        japaneseChk.setVisibility(View.INVISIBLE);
        latvianChk.setVisibility(View.INVISIBLE);
        malayChk.setVisibility(View.INVISIBLE);
        polishChk.setVisibility(View.INVISIBLE);
        portugueseChk.setVisibility(View.INVISIBLE);
        romanianChk.setVisibility(View.INVISIBLE);
        russianChk.setVisibility(View.INVISIBLE);
        turkishChk.setVisibility(View.INVISIBLE);
        ukranianChk.setVisibility(View.INVISIBLE);
        vietnameseChk.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so the header reflects the current resource locale.
        changeLanguageTextView.setText(R.string.change_language);
        // Cases 1 to 17 follow the indices passed in setupOnClickListeners; default covers 0 and
        // any other stored value, so an unknown index shows the English mark.
        switch (application.getLanguage()) {
            default:
                englishChk.setVisibility(View.VISIBLE);
                break;
            case 1:
                bahasaChk.setVisibility(View.VISIBLE);
                break;
            case 2:
                burmeseChk.setVisibility(View.VISIBLE);
                break;
            case 3:
                chineseChk.setVisibility(View.VISIBLE);
                break;
            case 4:
                croatianChk.setVisibility(View.VISIBLE);
                break;
            case 5:
                georgianChk.setVisibility(View.VISIBLE);
                break;
            case 6:
                greekChk.setVisibility(View.VISIBLE);
                break;
            case 7:
                hindiChk.setVisibility(View.VISIBLE);
                break;
            case 8:
                japaneseChk.setVisibility(View.VISIBLE);
                break;
            case 9:
                latvianChk.setVisibility(View.VISIBLE);
                break;
            case 10:
                malayChk.setVisibility(View.VISIBLE);
                break;
            case 11:
                polishChk.setVisibility(View.VISIBLE);
                break;
            case 12:
                portugueseChk.setVisibility(View.VISIBLE);
                break;
            case 13:
                romanianChk.setVisibility(View.VISIBLE);
                break;
            case 14:
                russianChk.setVisibility(View.VISIBLE);
                break;
            case 15:
                turkishChk.setVisibility(View.VISIBLE);
                break;
            case 16:
                ukranianChk.setVisibility(View.VISIBLE);
                break;
            case 17:
                vietnameseChk.setVisibility(View.VISIBLE);
                break;
        }
    }
}
