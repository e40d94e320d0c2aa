/*
 * Shows a list of contacts as rows with a name, a number and a photo, and lets the user link a
 * photo to each number or remove that link. The constructor copies the given list into
 * allContacts, and filterContacts rebuilds the shown list from that copy. When getView binds a
 * row, it cuts the number down to its last 10 digits and asks ContactDbHelper for a stored row,
 * which sets the row's check box. Ticking the box saves the contact in static CallerIdApplication
 * fields and opens a camera-or-gallery dialog. Unticking it deletes the stored row.
 */
package com.velvebex.fullscreencallerid;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactAdapter  extends BaseAdapter {
    /**
     * Static, so each new adapter replaces it for every instance. It must be an Activity, because
     * the photo intents cast it to start activities for a result.
     */
    private static Context context;
    /**
     * This is the caller's own list object and not a copy, so filterContacts clearing and
     * refilling it also changes the caller's list.
     */
    List<ContactItem> contacts;
    ContentResolver contentResolver;
    LayoutInflater layoutInflater;
    Typeface typeface;
    /**
     * Holds the result of the last row's lookup; each getView bind overwrites it.
     */
    CallerInfo linkedContact;
    ContactDbHelper dbHelper;
    /**
     * A snapshot of every contact, taken in the constructor. Filtering reads it and never changes
     * it.
     */
    private ArrayList<ContactItem>  allContacts;
    RelativeLayout cameraButton, galleryButton;
    Dialog dialog;
    Uri photoUri;
    Uri imageUri = null;
    private File photoFile;
    /**
     * Static and shared; capturePhoto replaces it with a new timestamp name on each call.
     */
    public static String photoFileName = "croppedphoto.jpg";
    String photoDirectory;
    String blank;

    public ContactAdapter(Context context, ArrayList<ContactItem> contactsList){
        try {
            this.context=context;
            this.contacts = contactsList;
            this.contentResolver = context.getContentResolver();
            this.layoutInflater = LayoutInflater.from(context);
            // Loaded once here and applied to the name and details views of each row that gets
            // bound.
            this.typeface = Typeface.createFromAsset(context.getAssets(), AppConstants.fontFileName);
            linkedContact = new CallerInfo(0, blank, blank, blank);
            dbHelper = new ContactDbHelper(context);


            // The copy is taken after contacts is set, so it holds every contact that was passed
            // in.
            this.allContacts = new ArrayList<ContactItem>();
            this.allContacts.addAll(this.contacts);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return this.contacts.size();
    }



    @Override
    public Object getItem( int i) {
        return getItemAt(i);
    }

    public ContactItem getItemAt( int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the adapter gives no stable ids.
        return 0;
    }
    /**
     * Stored in the row view's tag, so a recycled row reuses its child views without calling
     * findViewById again.
     */
    public class ViewHolder{
        private TextView nameView;
        private TextView detailsView;
        private ImageView photoView;
        private CheckBox checkBox;
        public void setPhoto(Bitmap bitmap){
            photoView.setImageBitmap(bitmap);
        }

        public void setName(String name) {
            nameView.setText(name);
        }

        public void setDetails(String details) {
            detailsView.setText(details);
        }

    }
    /**
     * Asks a camera app to write the picture to a timestamp-named file in the app folder on
     * external storage. The result goes to the hosting Activity with request code 2.
     */
    private void capturePhoto() {
        try {
            photoDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + CallerIdApplication.appTitle;
            // The name is the current time in milliseconds plus .jpg, so it is different on each
            // call.
            photoFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
            File photoDelete = new File(photoDirectory + "/" + photoFileName);
            if (photoDelete.exists()) {
                photoDelete.delete();
            }
            File photoFolder = new File(photoDirectory);
            if (!photoFolder.exists()) {
                // The folder is created before the camera is told to write into it.
                photoFolder.mkdirs();
            }


            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            photoFile = new File(photoDirectory + "/" + photoFileName);
            photoUri = Uri.fromFile(photoFile);
            // "output" is the extra that the capture intent reads to learn where to save the
            // picture.
            intent.putExtra("output", photoUri);
            ((Activity) context).startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The result comes back with request code 1, and the data holds the Uri of the picked image.
     */
    private void pickFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        ((Activity) context).startActivityForResult(photoPickerIntent, 1);
    }
    /**
     * Each button starts its intent first and then dismisses the dialog.
     */
    public void showImageDialog() {
        try {
            dialog = new Dialog(context,
                    R.style.TransparentBackground);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_selectimage);
            cameraButton = (RelativeLayout) dialog
                    .findViewById(R.id.imgdialog_btn_camera);
            galleryButton = (RelativeLayout) dialog
                    .findViewById(R.id.imgdialog_btn_gallery);
            cameraButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick( View arg0) {
                    capturePhoto();
                    dialog.dismiss();
                }
            });
            galleryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick( View arg0) {
                    pickFromGallery();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Matches names case-insensitively by substring. With Alice, Sal and Bob, "AL" keeps Alice and
     * Sal, and an empty string restores everyone. A null string throws before the clear, so the
     * shown list stays as it was.
     */
    public void filterContacts( String searchText) {
        try {
            searchText = searchText.toLowerCase(Locale.getDefault());
            this.contacts.clear();
            if (searchText.length() == 0) {
                this.contacts.addAll(this.allContacts);
            } else {
                for (ContactItem contact : this.allContacts) {
                    String name = contact.getName().toLowerCase(Locale.getDefault());
                    if (name.contains(searchText)) {
                        this.contacts.add(contact);
                    }
                }
            }
            // The list redraws itself from the rebuilt contacts.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * These static fields carry the chosen contact through the photo pick and crop, up to the
     * point where the image path is saved for it.
     */
    protected void openDialogFor( String name, String phoneNumber) {
       CallerIdApplication.photoForContact = true;
        CallerIdApplication.contactName = name;
        CallerIdApplication.contactNumber = phoneNumber;
        showImageDialog();
    }
    @Override
    public View getView( int currPos, View convertView,  ViewGroup parent) {
        try {
            ViewHolder viewHolder = null;
            // A row is inflated only when there is no recycled view to reuse.
            if(convertView==null){
                convertView = layoutInflater.inflate(R.layout.contacts_row, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.detailsView = (TextView) convertView.findViewById(R.id.tv_details);
                viewHolder.photoView = (ImageView) convertView.findViewById(R.id.iv_photo);
                viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.checklist);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // The typeface is set on every bind, so the row always uses the loaded font.
            viewHolder.nameView.setTypeface(typeface);
            viewHolder.detailsView.setTypeface(typeface);
            final String name = this.contacts.get(currPos).getName();
            viewHolder.setName(name);
            String phoneNumber = this.contacts.get(currPos).getPhoneNumber();
            viewHolder.setDetails(phoneNumber);
            Bitmap photo = this.contacts.get(currPos).getPhoto() ;
            // A contact without a photo gets the default image, decoded again on each bind.
            if(photo==null){
                photo = BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.user_img);
            }
            viewHolder.setPhoto(photo);
            // Example: "+91 98765 43210" loses its spaces and any other character that is not a
            // digit or plus, giving "+919876543210", which has 13 characters.
            String trimmedPhoneNumber = phoneNumber.replaceAll(" ", "").replaceAll("[^0-9\\+]", "");
            if (trimmedPhoneNumber.length() > 10) {
                // That 13-character example becomes "9876543210". Shorter numbers are kept whole.
                trimmedPhoneNumber = trimmedPhoneNumber.substring(trimmedPhoneNumber.length() - 10);
            }
            // Runs one database query each time a row is bound.
            this.linkedContact = this.dbHelper.findByPhone(trimmedPhoneNumber);
            if (linkedContact != null) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            final ViewHolder checkHolder=viewHolder ;
            final String checkPhone=trimmedPhoneNumber ;
            // The listener is replaced on each bind, so it uses this row's name and number. By the
            // time onClick runs, the click has already toggled the box, so isChecked gives the new
            // state.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View cv) {
                    if (checkHolder.checkBox.isChecked()) {
                        openDialogFor( name,  checkPhone);
                    } else {
                        // Deletes every stored row that has this trimmed number.
                        dbHelper.deleteByPhone(checkPhone);
                        Toast.makeText(context, "Photo successfully remove from Contact...", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return convertView;
        }
        catch (Exception e){
            e.printStackTrace();
            // On any error the row is returned as far as it was bound, e.g. without its number.
            return convertView;
        }
    }



}
