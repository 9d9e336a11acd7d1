/*
 * Opens the system contact picker and reads the chosen contact's display name and phone numbers.
 * pickContact starts the picker with request code 0 on the activity passed in, and that activity
 * must forward its onActivityResult here, which reads the contact only for RESULT_OK with code 0.
 * readContact looks up the contact row, then queries its phone numbers by contact id, drops
 * repeats and passes the name and numbers to the listener.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.model;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsModel {
    private ContactPickListener listener;

    /**
     * The constructor casts the context, so it must be a BaseActivity or construction throws
     * ClassCastException.
     */
    private BaseActivity activity;

    /**
     * This same list is passed to the listener and is cleared at the next pick, so a caller that
     * keeps it should copy it.
     */
    private List<String> phones = new ArrayList<>();

    public ContactsModel(Context context, ContactPickListener l) {
        activity = (BaseActivity) context;
        listener = l;
    }

    public void pickContact() {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        // Request code 0 is the one onActivityResult checks, so any other result with code 0 in
        // the same activity would also reach readContact.
        activity.startActivityForResult(intent, 0);
        Log.i("ContactsModel", "onActivityResult  contactData: 2222222");
    }

    public void onActivityResult(int reqcode, int rescode, Intent data) {
        if (rescode == Activity.RESULT_OK && reqcode == 0) {
            if (data != null)
                readContact(data);
            Log.i("ContactsModel", "onActivityResult  contactData: 1111111");
        } else {
            Log.i("ContactsModel", "onActivityResult  contactData: ");
        }
    }

    private void readContact(Intent data) {
        ContentResolver contentResolver;
        Uri contactData;
        Cursor cursor = null;
        String name = "";
        Cursor phoneCusor = null;
        contentResolver = activity.getContentResolver();
        if (contentResolver != null && data != null) {
            try {
                contactData = data.getData();
                Log.i("ContactsModel", "onActivityResult  contactData: " + contactData.toString());
                cursor = contentResolver.query(contactData, null,
                        null, null, null);

                if (cursor == null) {
                    CommonUtils.showToastRes(activity, R.string.person_travel_contact_is_null);
                    return;
                } else {
                    // Only the first row is read: its display name column and its _ID, which then
                    // filters the phone table.
                    cursor.moveToFirst();
                    int indexDISPLAY_NAME = cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    Log.i("ContactsModel", "onActivityResult: indexDISPLAY_NAME = " + indexDISPLAY_NAME);
                    name = cursor.getString(indexDISPLAY_NAME);
                    Log.i("ContactsModel", "onActivityResult: name = " + name);
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    Log.i("ContactsModel", "onActivityResult: contactId = " + id);
                    phoneCusor = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                }
                // Cleared for each pick; a number listed twice for the contact is kept once, so
                // two entries of 123 and one of 456 give [123, 456].
                phones.clear();
                if (phoneCusor != null) {
                    int indexNUMBER;
                    String mPhone = "";
                    while (phoneCusor.moveToNext()) {
                        indexNUMBER = phoneCusor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        Log.i("ContactsModel", "onActivityResult: indexNUMBER = " + indexNUMBER);
                        mPhone = phoneCusor.getString(indexNUMBER);
                        if (!phones.contains(mPhone)) {
                            phones.add(mPhone);
                        }
                        Log.i("ContactsModel", "onActivityResult: mPhone = " + mPhone);
                    }
                } else {
                    // A null phone cursor shows a toast but still calls the listener, with the
                    // name and an empty list.
                    CommonUtils.showToastRes(activity, R.string.person_travel_contact_is_null);
                }
                if (listener != null) {
                    Log.i("ContactsModel", "onActivityResult: mPhone = " + name + "list" +phones.toString());
                    listener.onContactPicked(name, phones);
                }
            } catch (Exception e) {
                // Any failure, such as a missing column or row, shows the same contact-empty toast
                // and skips the listener.
                Log.e("ContactsModel", "onActivityResult: ", e);
                CommonUtils.showToastRes(activity, R.string.person_travel_contact_is_null);
            } finally {
                // Both cursors are closed here on every path, including the early return for a
                // null contact cursor.
                if (cursor != null) {
                    cursor.close();
                }
                if (phoneCusor != null) {
                    phoneCusor.close();
                }
            }
        }
    }

    public interface ContactPickListener {

        void onContactPicked(String name, List<String> phone);
    }
}
