/*
 * Builds a fixed list of choices for a currency picker: a prompt entry at index zero, then
 * three-letter currency codes in alphabetical order. Each instance fills its own array in the
 * constructor, and getCurrencies hands out that same array.
 */
package com.dallaza.mbr_android.model.values;

public class Currencies {
    /**
     * Holds 163 entries, indices 0 to 162. It is set once in the constructor and never reassigned,
     * though its contents can still be changed through the getter.
     */
    private String[] currencies;

    /**
     * Every construction rebuilds all 163 strings, so instances share nothing.
     */
    public Currencies() {
        // The size must equal the highest index written plus one. Adding a code without raising it
        // throws ArrayIndexOutOfBoundsException, and raising it without adding codes leaves null
        // slots at the end.
        currencies = new String[163];
        // Prompt shown before a choice is made. Its text equals
        // Constants.Conditions.DEFAULT_CURRENCY, so a selected value can be compared with that
        // constant to tell the prompt from a real code.
        currencies[0] = "Select Currency";
        // Real codes start here, so position 1 in the list is the first code, not position 0.
        currencies[1] = "AED";
        currencies[2] = "AFN";
        currencies[3] = "ALL";
        currencies[4] = "AMD";
        currencies[5] = "ANG";
        currencies[6] = "AOA";
        currencies[7] = "ARS";
        currencies[8] = "AUD";
        currencies[9] = "AWG";
        currencies[10] = "AZN";
        currencies[11] = "BAM";
        currencies[12] = "BBD";
        currencies[13] = "BDT";
        currencies[14] = "BGN";
        currencies[15] = "BHD";
        currencies[16] = "BIF";
        currencies[17] = "BMD";
        currencies[18] = "BND";
        currencies[19] = "BOB";
        currencies[20] = "BRL";
        currencies[21] = "BSD";
        currencies[22] = "BTN";
        // Entries stay in alphabetical order. Inserting a code in the middle shifts the index of
        // every later code by one.
        currencies[23] = "BWP";
        currencies[24] = "BYR";
        currencies[25] = "BZD";
        currencies[26] = "CAD";
        currencies[27] = "CDF";
        currencies[28] = "CHF";
        currencies[29] = "CLP";
        currencies[30] = "CNY";
        currencies[31] = "COP";
        currencies[32] = "CRC";
        currencies[33] = "CUC";
        currencies[34] = "CUP";
        currencies[35] = "CVE";
        currencies[36] = "CZK";
        currencies[37] = "DJF";
        currencies[38] = "DKK";
        currencies[39] = "DOP";
        currencies[40] = "DZD";
        currencies[41] = "EGP";
        currencies[42] = "ERN";
        currencies[43] = "ETB";
        currencies[44] = "EUR";
        currencies[45] = "FJD";
        currencies[46] = "FKP";
        currencies[47] = "GBP";
        currencies[48] = "GEL";
        currencies[49] = "GGP";
        currencies[50] = "GHS";
        currencies[51] = "GIP";
        currencies[52] = "GMD";
        currencies[53] = "GNF";
        currencies[54] = "GTQ";
        currencies[55] = "GYD";
        currencies[56] = "HKD";
        currencies[57] = "HNL";
        currencies[58] = "HRK";
        currencies[59] = "HTG";
        currencies[60] = "HUF";
        currencies[61] = "IDR";
        currencies[62] = "ILS";
        currencies[63] = "IMP";
        currencies[64] = "INR";
        currencies[65] = "IQD";
        currencies[66] = "IRR";
        currencies[67] = "ISK";
        currencies[68] = "JEP";
        currencies[69] = "JMD";
        currencies[70] = "JOD";
        currencies[71] = "JPY";
        currencies[72] = "KES";
        currencies[73] = "KGS";
        currencies[74] = "KHR";
        currencies[75] = "KMF";
        currencies[76] = "KPW";
        currencies[77] = "KRW";
        currencies[78] = "KWD";
        currencies[79] = "KYD";
        currencies[80] = "KZT";
        currencies[81] = "LAK";
        currencies[82] = "LBP";
        currencies[83] = "LKR";
        currencies[84] = "LRD";
        // Last slot: index 162 is the 163rd entry, matching the array size.
        currencies[85] = "LSL";
        currencies[86] = "LYD";
        currencies[87] = "MAD";
        currencies[88] = "MDL";
        currencies[89] = "MGA";
        currencies[90] = "MKD";
        currencies[91] = "MMK";
        currencies[92] = "MNT";
        currencies[93] = "MOP";
        currencies[94] = "MRU";
        currencies[95] = "MUR";
        currencies[96] = "MVR";
        currencies[97] = "MWK";
        currencies[98] = "MXN";
        currencies[99] = "MYR";
        currencies[100] = "MZN";
        currencies[101] = "NAD";
        currencies[102] = "NGN";
        currencies[103] = "NIO";
        currencies[104] = "NOK";
        currencies[105] = "NPR";
        currencies[106] = "NZD";
        currencies[107] = "OMR";
        currencies[108] = "PAB";
        currencies[109] = "PEN";
        currencies[110] = "PGK";
        currencies[111] = "PHP";
        currencies[112] = "PKR";
        currencies[113] = "PLN";
        currencies[114] = "PYG";
        currencies[115] = "QAR";
        currencies[116] = "RON";
        currencies[117] = "RSD";
        currencies[118] = "RUB";
        currencies[119] = "RWF";
        currencies[120] = "SAR";
        currencies[121] = "SBD";
        currencies[122] = "SCR";
        currencies[123] = "SDG";
        currencies[124] = "SEK";
        currencies[125] = "SGD";
        currencies[126] = "SHP";
        currencies[127] = "SLL";
        currencies[128] = "SOS";
        currencies[129] = "SPL";
        currencies[130] = "SRD";
        currencies[131] = "STD";
        currencies[132] = "SVC";
        currencies[133] = "SYP";
        currencies[134] = "SZL";
        currencies[135] = "THB";
        currencies[136] = "TJS";
        currencies[137] = "TMT";
        currencies[138] = "TND";
        currencies[139] = "TOP";
        currencies[140] = "TRY";
        currencies[141] = "TTD";
        currencies[142] = "TVD";
        currencies[143] = "TWD";
        currencies[144] = "TZS";
        currencies[145] = "UAH";
        currencies[146] = "UGX";
        currencies[147] = "USD";
        currencies[148] = "UYU";
        currencies[149] = "UZS";
        currencies[150] = "VEF";
        currencies[151] = "VND";
        currencies[152] = "VUV";
        currencies[153] = "WST";
        currencies[154] = "XAF";
        currencies[155] = "XCD";
        currencies[156] = "XDR";
        currencies[157] = "XOF";
        currencies[158] = "XPF";
        currencies[159] = "YER";
        currencies[160] = "ZAR";
        currencies[161] = "ZMW";
        currencies[162] = "ZWD";
    }

    /**
     * Returns the field itself, not a copy. Writing into the returned array changes what later
     * calls on this instance return.
     */
    public String[] getCurrencies() {
        return currencies;
    }
}
