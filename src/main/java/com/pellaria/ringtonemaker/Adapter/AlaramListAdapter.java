/*
 * Shows the entries of the static TabAlaramFragment.alaramlists as rows built from
 * single_music_list, each with a title, a duration and a play icon taken in turn from five
 * colours. Static flags in SetttingRingtoneActivity decide which controls a row shows: the gear
 * image outside the setting flow, or one of two done marks inside it. Taps on the gear image and
 * the done marks go to whichever setting listener has been set. A tap on the row itself passes the
 * whole list and the row's current position to the list listener.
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

import com.pellaria.ringtonemaker.Activity.SetttingRingtoneActivity;
import com.pellaria.ringtonemaker.Fragments.TabAlaramFragment;
import com.pellaria.ringtonemaker.Model.Alaramlist;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.Utils.Utils;
import com.pellaria.ringtonemaker.interfaces.AlaramListClickListner;
import com.pellaria.ringtonemaker.interfaces.FromSettingClickListner;
import com.pellaria.ringtonemaker.interfaces.ImageSettingClickListner;

import java.util.ArrayList;
import java.util.Random;

public class AlaramListAdapter extends RecyclerView.Adapter<AlaramListAdapter.ViewHolder> {

    Context context;

    private AlaramListClickListner<ArrayList<Alaramlist>, Integer> alaramListClickListner;
    /**
     * Static, so all AlaramListAdapter instances share one counter that carries over between
     * binds; a row's colour follows the order in which rows are bound, not its position.
     */
    public static int iconIndex = 0;
    private ImageSettingClickListner imageSettingClickListner;
    private FromSettingClickListner fromSettingClickListner;


    /**
     * Five icons, so iconIndex only ever reads indexes 0 to 4.
     */
    int[] images = {
            R.drawable.ic_bule_play,
            R.drawable.ic_pink_play,
            R.drawable.ic_purple_play,
            R.drawable.ic_yellow_play,
            R.drawable.ic_green_play,
    };


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_music_list, viewGroup, false);
        return new ViewHolder(view);
    }

    public AlaramListAdapter(Context context) {
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // mDuration holds milliseconds as text and is turned into whole seconds before formatting,
        // e.g. "185000" / 1000 = 185. A null duration shows empty text, while a non-numeric string
        // makes Integer.parseInt throw NumberFormatException.
        viewHolder.txtDuration.setText(TabAlaramFragment.alaramlists.get(position).mDuration == null ? "" : Utils.makeShortTimeString(context.getApplicationContext(), Integer.parseInt(TabAlaramFragment.alaramlists.get(position).mDuration) / 1000));
        viewHolder.txtTitle.setText(TabAlaramFragment.alaramlists.get(position).mSongsName);
        // cycle through the coloured play icons
        if (iconIndex >= images.length) {
            // Resetting at 5 before the read keeps images[iconIndex] in range.
            iconIndex = 0;
        }
        viewHolder.imgAlbumArt.setImageResource(images[iconIndex]);
        iconIndex++;

        // All three controls get a visibility on every bind because recycled holders would
        // otherwise keep another row's state. The null check lets a null isFromSetting count as
        // outside the setting flow.
        if (SetttingRingtoneActivity.isFromSetting != null && SetttingRingtoneActivity.isFromSetting) {
            viewHolder.imgSetting.setVisibility(View.GONE);
            viewHolder.Setting.setVisibility(View.VISIBLE);

            // This inner branch sets Setting's final visibility, so only one done mark is left
            // showing.
            if (SetttingRingtoneActivity.isSettingContact) {
                viewHolder.Setting.setVisibility(View.GONE);
                viewHolder.txtContactDone.setVisibility(View.VISIBLE);
            } else {
                viewHolder.Setting.setVisibility(View.VISIBLE);
                viewHolder.txtContactDone.setVisibility(View.GONE);

            }


        } else {
            viewHolder.imgSetting.setVisibility(View.VISIBLE);
            viewHolder.Setting.setVisibility(View.GONE);
            viewHolder.txtContactDone.setVisibility(View.GONE);

        }

        // These listeners use the position passed to this bind. The null checks make a tap do
        // nothing until the matching setter has run.
        viewHolder.imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageSettingClickListner != null) {
                    imageSettingClickListner.onClickItem(position);
                }
            }
        });

        viewHolder.Setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromSettingClickListner != null) {
                    fromSettingClickListner.getSetting(position);
                }
            }
        });
        viewHolder.txtContactDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromSettingClickListner != null) {
                    fromSettingClickListner.getSetting(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is read straight from the fragment's static list, so the adapter must be
        // notified whenever that list changes.
        return TabAlaramFragment.alaramlists.size();
    }

    /**
     * Returns 0 to max-1; Random.nextInt throws IllegalArgumentException when max is zero or
     * negative.
     */
    private int getRandomNumber(int max) {

        Random rand = new Random();
        return rand.nextInt(max);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgAlbumArt, txtContactDone, imgSetting;
        private TextView txtTitle, txtDuration;
        private ImageView Setting;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgAlbumArt = itemView.findViewById(R.id.imgAlbumArt);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDuration = itemView.findViewById(R.id.txtDuration);

            Setting = itemView.findViewById(R.id.txtSetting);
            imgSetting = itemView.findViewById(R.id.imgSetting);
            txtContactDone = itemView.findViewById(R.id.txtContactDone);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Unlike the bound position used by the controls, getAdapterPosition is read
                    // at tap time.
                    alaramListClickListner.onclickAlaramList(TabAlaramFragment.alaramlists, getAdapterPosition());


                }
            });


        }

    }

    public void setAlaramListClickListner(AlaramListClickListner<ArrayList<Alaramlist>, Integer> alaramListClickListner) {
        this.alaramListClickListner = alaramListClickListner;
    }

    public void setFromSettingClickListner(FromSettingClickListner fromSettingClickListner) {
        this.fromSettingClickListner = fromSettingClickListner;
    }

    public void setImageSettingClickListner(ImageSettingClickListner imageSettingClickListner) {
        this.imageSettingClickListner = imageSettingClickListner;
    }
}
