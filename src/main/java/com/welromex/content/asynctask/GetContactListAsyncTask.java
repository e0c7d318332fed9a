/*
 * Reads the device contacts on a background thread and returns those that have at least one phone
 * number, sorted with LetterComparator, to an optional listener. The first query lists all
 * contacts. For each contact flagged as having a number, a second query fetches its phone rows by
 * contact id and collects the numbers.
 */
package com.welromex.content.asynctask;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.welromex.content.object.Contact;
import com.welromex.content.shared.LetterComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetContactListAsyncTask extends AsyncTask<Void, Void, List<Contact>> {

    public interface MyAsyncTaskListener {
        void onPreExecuteConcluded();
        void onPostExecuteConcluded(List<Contact> result);
        void onCancelledConcluded();
    }
    private Context mContext;

    public GetContactListAsyncTask(Context context) {
        mContext = context;
    }

    private MyAsyncTaskListener mListener;
    public final void setListener(MyAsyncTaskListener listener) {
        mListener = listener;
    }

    @Override
    protected List<Contact> doInBackground(Void... params) {
        // This list stays empty when the contacts query returns a null cursor, so the listener
        // receives an empty list rather than null.
        List<Contact> contacts = new ArrayList<>();
        ContentResolver cr = mContext.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cur != null) {
            int count = 0;
            while (cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // Contacts without the phone-number flag are skipped with no second query.
                if (cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER)) > 0) {
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    if (pCur != null) {
                        Contact contact = new Contact(id, name);
                        count += 1;
                        // Holds the last number added. A number is dropped only when it matches
                        // the one just before it, ignoring case, so rows "123", "123", "456",
                        // "123" give "123", "456", "123".
                        String number = "";
                        List<Contact.NumberPhone> numberPhones = new ArrayList<>();
                        while (pCur.moveToNext()) {
                            String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // skip a number repeated right after itself
                            if (!phoneNo.equalsIgnoreCase(number)) {
                                numberPhones.add(new Contact.NumberPhone("", phoneNo));
                                number = phoneNo;
                            }
                        }
                        contact.numberPhones = numberPhones;
                        // A flagged contact is added only if its phone query actually yielded at
                        // least one number.
                        if (!numberPhones.isEmpty())
                            contacts.add(contact);
                        // Each phone cursor is closed before the next contact row is read, so at
                        // most one is open at a time.
                        pCur.close();
                    }
                }
            }
            cur.close();
            // Sorting runs once, after every row has been read, on the filtered list.
            Collections.sort(contacts, new LetterComparator());
        }

        return contacts;
    }

    @Override
    protected final void onPreExecute() {
        if (mListener != null) {
            mListener.onPreExecuteConcluded();
        }
    }

    @Override
    protected final void onCancelled() {
        if (mListener != null) {
            mListener.onCancelledConcluded();
        }
    }

    @Override
    protected final void onPostExecute(List<Contact> result) {
        if (mListener != null) {
            mListener.onPostExecuteConcluded(result);
        }
    }
}
