/*
 * Checks the static form validators with paired valid and invalid inputs: IbanValidator, the two
 * email checks, and the phone, password and camel-case rules in StringUtil.
 */
package com.dallaza.mbr_android.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallaza.mbr_android.utilities.validators.AdvancedEmailValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The form rules the registration, bank-info, E-Doctor and details screens check before a call.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidationRulesTest {

    @Test
    public void ibanIsJudgedByItsCheckDigits() {
        // Changing only the last digit makes a valid IBAN invalid, so the check digits are
        // verified. Spaces between groups are accepted, but hyphens and a four-character prefix
        // alone are refused.
        assertTrue(IbanValidator.isValidIban("GB82WEST12345698765432"));
        assertTrue(IbanValidator.isValidIban("DE89 3704 0044 0532 0130 00"));
        assertFalse(IbanValidator.isValidIban("GB82WEST12345698765433"));
        assertFalse(IbanValidator.isValidIban("GB82"));
        assertFalse(IbanValidator.isValidIban("GB82-WEST-1234-5698-7654-32"));
    }

    @Test
    public void emailAndPhoneRules() {
        assertTrue(StringUtil.isValidEmailAddress("jane.doe@example.com"));
        assertFalse(StringUtil.isValidEmailAddress("jane.doe@"));
        // AdvancedEmailValidator accepts a subdomain but refuses consecutive dots in the local
        // part and a one-letter top-level domain.
        assertTrue(AdvancedEmailValidator.validate("jane.doe@mail.example.com"));
        assertFalse(AdvancedEmailValidator.validate("jane..doe@example.com"));
        assertFalse(AdvancedEmailValidator.validate("jane@example.c"));
        // A leading plus and spaces are allowed in phone numbers, but letters are not.
        assertTrue(StringUtil.isValidPhoneNumber("+63 912 345 6789"));
        assertFalse(StringUtil.isValidPhoneNumber("call me"));
    }

    @Test
    public void passwordNeedsANumberOrSpecialCharacter() {
        assertFalse(StringUtil.hasNumberOrSpecialChar("Password"));
        assertTrue(StringUtil.hasNumberOrSpecialChar("Password1"));
        assertTrue(StringUtil.hasNumberOrSpecialChar("Password!"));
    }

    @Test
    public void accountNameInCamelCaseIsRefused() {
        // Capitalised words joined without a space count as camel case; spaced words, in mixed or
        // upper case, do not.
        assertTrue(StringUtil.isCamelCase("JohnSmith"));
        assertFalse(StringUtil.isCamelCase("John Smith"));
        assertFalse(StringUtil.isCamelCase("JOHN SMITH"));
    }
}
