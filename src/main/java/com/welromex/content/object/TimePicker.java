package com.welromex.content.object;

/**
 * One half-hour slot of the reservation time grid. isSelected marks a slot already taken for the
 * chosen staff member; canSelect marks a free slot inside the shop's hours.
 */
public class TimePicker {
    public String hour;
    public boolean isSelected;
    public boolean canSelect;

    public TimePicker(String hour, boolean isSelected, boolean canSelect) {
        this.hour = hour;
        this.isSelected = isSelected;
        this.canSelect = canSelect;
    }
}
