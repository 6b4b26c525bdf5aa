/*
 * Shows the static ContactListActivity.ContactList as rows built from single_contact_list, each
 * with the contact's name after a leading space and a contact icon taken in turn from five
 * colours. Tapping a row's setting image passes the position it was bound with to the listener
 * given through setContactListClickListner.
 */
package com.pellaria.ringtonemaker.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellaria.ringtonemaker.Activity.ContactListActivity;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.interfaces.ContactListClickListner;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

    ContactListClickListner contactListClickListner;
    Context context;
    /**
     * This is an instance field, so each adapter cycles its own colours. It moves forward once per
     * bind, so colours follow bind order rather than position.
     */
    int iconIndex = 0;
    int[] images = {
            R.drawable.ic_blue_contact,
            R.drawable.ic_pink_contact,
            R.drawable.ic_purple_contact,
            R.drawable.ic_yellow_contact,
            R.drawable.ic_green_contact,
    };

    public ContactsAdapter(Context context) {
        this.context = context;

    }

    @NonNull
    @Override
    public ContactsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_contact_list, viewGroup, false);
        return new ContactsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ContactsAdapter.ViewHolder viewHolder, final int position) {

        viewHolder.txtUsername.setText(" " + ContactListActivity.ContactList.get(position).getmName());

        // cycle through the coloured contact icons
        if (iconIndex >= images.length) {
            // Wrapping at 5 keeps the next read within indexes 0 to 4.
            iconIndex = 0;
        }
        viewHolder.imgAlbumArt.setImageResource(images[iconIndex]);
        iconIndex++;
        viewHolder.imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // This is the position captured when the row was bound, not one read at tap
                    // time.
                    contactListClickListner.onContactClick(position);


            }
        });



    }

    @Override
    public int getItemCount() {
        // The count comes straight from the activity's static list, which must be filled before
        // the list is shown.
        return ContactListActivity.ContactList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgAlbumArt, imgSetting;
        TextView txtUsername;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgAlbumArt = itemView.findViewById(R.id.imgAlbumArt);
            txtUsername = itemView.findViewById(R.id.txtUsername);

            // This view is looked up by the txtSetting id in the contact row layout.
            imgSetting = itemView.findViewById(R.id.txtSetting);
        }
    }

    public void setContactListClickListner(ContactListClickListner contactListClickListner) {
        this.contactListClickListner = contactListClickListner;
    }
}
