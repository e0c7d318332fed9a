package com.welromex.content.shared;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.welromex.nailsandspa.NailSpaApplication;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Keeps a number field formatted while the user types: the integer part gets the company's
 * grouping separators ("1234567" shows as "1,234,567" with the pattern "#,###"), and the decimal
 * part is cut to the digits the pattern allows. The cursor stays after the same digit. Subclasses
 * call super first and then read the formatted text.
 */
public class NumberTextWatcher implements TextWatcher {

    private final EditText mEditText;
    private final DecimalFormat mIntegerFormat;
    private final int mMaxFractionDigits;
    private final char mDecimalSeparator;
    private final char mGroupingSeparator;

    public NumberTextWatcher(EditText editText, String decimalFormat) {
        mEditText = editText;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        try {
            // The application format carries the company's decimal and grouping symbols.
            symbols = NailSpaApplication.getInstance().getDecimalFormat().getDecimalFormatSymbols();
        } catch (RuntimeException e) {
            // No company profile yet: the default locale's symbols are used.
        }
        DecimalFormat format = new DecimalFormat(decimalFormat, symbols);
        mMaxFractionDigits = format.getMaximumFractionDigits();
        String pattern = decimalFormat.contains(".") ? decimalFormat.substring(0, decimalFormat.indexOf('.')) : decimalFormat;
        mIntegerFormat = new DecimalFormat(pattern.isEmpty() ? "#" : pattern, symbols);
        mDecimalSeparator = symbols.getDecimalSeparator();
        mGroupingSeparator = symbols.getGroupingSeparator();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String formatted = format(text);
        if (formatted == null || formatted.equals(text)) {
            return;
        }

        // Count the characters other than grouping separators before the cursor, and put the
        // cursor after as many in the new text.
        int cursor = Math.max(0, Math.min(mEditText.getSelectionStart(), text.length()));
        int kept = 0;
        for (int i = 0; i < cursor; i++) {
            if (text.charAt(i) != mGroupingSeparator) kept++;
        }
        int newCursor = 0;
        while (newCursor < formatted.length() && kept > 0) {
            if (formatted.charAt(newCursor) != mGroupingSeparator) kept--;
            newCursor++;
        }

        mEditText.removeTextChangedListener(this);
        mEditText.setText(formatted);
        mEditText.setSelection(Math.min(newCursor, formatted.length()));
        mEditText.addTextChangedListener(this);
    }

    /**
     * Returns the formatted form of text, or null when it holds no number to format (empty, or a
     * lone minus sign).
     */
    private String format(String text) {
        StringBuilder clean = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c) || c == mDecimalSeparator || (c == '-' && clean.length() == 0)) {
                clean.append(c);
            }
        }
        String value = clean.toString();
        boolean negative = value.startsWith("-");
        if (negative) value = value.substring(1);

        int separator = value.indexOf(mDecimalSeparator);
        String integerPart = separator >= 0 ? value.substring(0, separator) : value;
        String fractionPart = separator >= 0 ? value.substring(separator + 1).replace(String.valueOf(mDecimalSeparator), "") : null;
        if (integerPart.isEmpty() && fractionPart == null) {
            return negative ? null : "";
        }

        String result;
        try {
            result = mIntegerFormat.format(integerPart.isEmpty() ? 0 : Long.parseLong(integerPart));
        } catch (NumberFormatException e) {
            // Too many digits for a long: left as typed.
            return null;
        }
        if (fractionPart != null && mMaxFractionDigits > 0) {
            result += mDecimalSeparator + fractionPart.substring(0, Math.min(fractionPart.length(), mMaxFractionDigits));
        }
        return negative ? "-" + result : result;
    }
}
