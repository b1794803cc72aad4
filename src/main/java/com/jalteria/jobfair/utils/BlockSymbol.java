package com.jalteria.jobfair.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops symbols from typed or pasted text: letters, digits, white space and the marks an address
 * needs (. , - / ) pass.
 */
public class BlockSymbol implements InputFilter {

    private static final String ALLOWED = ".,-/";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c) || Character.isWhitespace(c) || ALLOWED.indexOf(c) >= 0) {
                kept.append(c);
            }
        }
        // null keeps the source as it is
        return kept.length() == end - start ? null : kept.toString();
    }
}
