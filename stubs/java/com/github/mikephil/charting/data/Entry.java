// Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data), which no registry
// serves: one chart point. The app names it only as a parameter type of IValueFormatter, so it has
// no members here.
package com.github.mikephil.charting.data;

public class Entry {
}
