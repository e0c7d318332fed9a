// Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting.utils), which no
// registry serves: the area a chart draws in. The app names it only as a parameter type of
// IValueFormatter, so it has no members here.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
