package com.welromex.content.object;

/**
 * An app the user can share this app through: its name and its icon's drawable resource.
 */
public class ShareApp {
    public String name;
    public int iconDrawable;

    public ShareApp(String name, int iconDrawable) {
        this.name = name;
        this.iconDrawable = iconDrawable;
    }
}
