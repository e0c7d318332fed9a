package com.welromex.content.ui.mobilepos;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class MyValueFormatter implements IValueFormatter {
    private DecimalFormat mFormat;

    public MyValueFormatter() {
        // DecimalFormat groups by the last interval, here 3 digits, and shows up to two decimals. For
        // example, 1234567.5 becomes "1,234,567.5".
        mFormat = new DecimalFormat("###,###,##0.##");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return "" + mFormat.format(value);
    }
}
