/*
 * Holds one contact for ContactAdapter: a lookup key, a name, a phone number and an optional photo
 * bitmap. A null photo makes the adapter draw its default image.
 */
package com.velvebex.fullscreencallerid;

import android.graphics.Bitmap;

public class ContactItem {

    String lookupKey;
    String name;

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    String phoneNumber;
    Bitmap photo;

    public ContactItem( String lookupKey, String name, String phoneNumber, Bitmap photo){
        this.lookupKey=lookupKey;
        this.name = name;
        this.phoneNumber=phoneNumber;
        this.photo = photo;
    }
}
