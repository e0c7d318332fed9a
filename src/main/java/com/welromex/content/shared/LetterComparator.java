package com.welromex.content.shared;

import com.welromex.content.object.Contact;

import java.util.Comparator;

public class LetterComparator implements Comparator<Contact> {
    /**
     * Comparator so sánh chữ cái đầu của tên, dùng để sort danh sách khách hàng theo bảng chữ cái
     *
     * @param l Khách hàng
     * @param r Khách hàng
     * @return kết quả so sánh chữ cái đầu của hai khách hàng
     */
    @Override
    public int compare(Contact l, Contact r) {
        int i = 0;
        if (l != null && r != null) {
            String lhsSortLetters = l.name.substring(0, Math.min(1, l.name.length())).toUpperCase();
            String rhsSortLetters = r.name.substring(0, Math.min(1, r.name.length())).toUpperCase();
            i = lhsSortLetters.compareTo(rhsSortLetters);
        }
        return i;
    }
}
