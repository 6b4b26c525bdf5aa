package com.pellaria.ringtonemaker.Model;

/** One contact: its display name and its id in the contacts provider. */
public class ContactsModel {
    private String mName;
    public String mContactId;

    public ContactsModel(String name, String contactId) {
        mName = name;
        mContactId = contactId;
    }

    public String getmName() {
        return mName;
    }
}
