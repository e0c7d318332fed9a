package com.welromex.content.object;

import java.util.ArrayList;
import java.util.List;

/**
 * A device contact, or a letter header in a contact list. A header is built from its title only
 * and has type TYPE_HEADER; a contact has type TYPE_CONTACT and its phone numbers.
 */
public class Contact {
    public static final int TYPE_CONTACT = 0;
    public static final int TYPE_HEADER = 1;

    public String id;
    public String name;
    public int type;
    public boolean selected;
    public boolean isFavorite;
    public List<NumberPhone> numberPhones = new ArrayList<>();

    /**
     * Header row titled with a letter, "#" or the favourites label.
     */
    public Contact(String title) {
        this.name = title;
        this.type = TYPE_HEADER;
    }

    public Contact(String id, String name) {
        this.id = id;
        this.name = name;
        this.type = TYPE_CONTACT;
    }

    /**
     * One phone number of a contact, with its label (home, mobile...), which may be empty.
     */
    public static class NumberPhone {
        public String label;
        public String number;

        public NumberPhone(String label, String number) {
            this.label = label;
            this.number = number;
        }
    }
}
