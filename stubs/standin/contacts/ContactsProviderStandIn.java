// Stand-in for the phone's contacts provider (authority com.android.contacts), which belongs to
// the host and which Robolectric lacks. It keeps the contacts inserted into it in memory, each a
// name and a number with an _ID and a lookup key that it assigns, and answers from them the
// queries this app makes: PhoneLookup.CONTENT_FILTER_URI/<number>, Phone.CONTENT_URI and
// Contacts.CONTENT_URI/<id>. It gives no photos.
package standin.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactsProviderStandIn extends ContentProvider {

    private static final int PHONE_LOOKUP = 1;
    private static final int PHONES = 2;
    private static final int CONTACT = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
    }

    private static final String[] ALL_COLUMNS = { ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME, Phone.NUMBER };

    private static class Contact {
        long id;
        String lookupKey;
        String name;
        String number;
    }

    private final List<Contact> contacts = new ArrayList<Contact>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Takes DISPLAY_NAME and Phone.NUMBER; answers Contacts.CONTENT_URI/<id>. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Contact contact = new Contact();
        contact.id = contacts.size() + 1;
        contact.lookupKey = "lookup-" + contact.id;
        contact.name = values.getAsString(ContactsContract.Contacts.DISPLAY_NAME);
        contact.number = values.getAsString(Phone.NUMBER);
        contacts.add(contact);
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection and selectionArgs are ignored here, unlike the platform contacts provider,
        // which filters rows by them.
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return null;
        }
        List<Contact> rows = new ArrayList<Contact>();
        for (Contact contact : contacts) {
            if (match == PHONES
                    || (match == PHONE_LOOKUP && PhoneNumberUtils.compare(contact.number, uri.getLastPathSegment()))
                    || (match == CONTACT && contact.id == ContentUris.parseId(uri))) {
                rows.add(contact);
            }
        }
        // Only a sort order starting with DISPLAY_NAME is applied, and always ascending and
        // case-insensitive; the platform provider applies any sort order it is given.
        if (sortOrder != null && sortOrder.startsWith(ContactsContract.Contacts.DISPLAY_NAME)) {
            Collections.sort(rows, new Comparator<Contact>() {
                @Override
                public int compare(Contact a, Contact b) {
                    return a.name.compareToIgnoreCase(b.name);
                }
            });
        }
        String[] columns = projection != null ? projection : ALL_COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Contact contact : rows) {
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : columns) {
                row.add(valueOf(contact, column));
            }
        }
        return cursor;
    }

    /** _ID, LOOKUP_KEY, DISPLAY_NAME and NUMBER; any other column, a photo's among them, is null. */
    private static Object valueOf(Contact contact, String column) {
        if (ContactsContract.Contacts._ID.equals(column)) {
            return contact.id;
        } else if (ContactsContract.Contacts.LOOKUP_KEY.equals(column)) {
            return contact.lookupKey;
        } else if (ContactsContract.Contacts.DISPLAY_NAME.equals(column)) {
            return contact.name;
        } else if (Phone.NUMBER.equals(column)) {
            return contact.number;
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, where the platform provider returns a MIME type for its URIs.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and reports 0 rows, unlike the platform provider; update below does the
        // same.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
