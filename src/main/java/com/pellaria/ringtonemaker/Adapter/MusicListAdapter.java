/*
 * Lists the static TabMusicListFragment.musicList in rows built from single_music_list, each with
 * a song title, a duration in short time form and a play icon taken in turn from five colours.
 * SetttingRingtoneActivity's static flags pick the row controls: the gear image normally, or one
 * of two done marks during the setting flow. Both done marks share one callback. A tap on the row
 * sends the full list and the row's current position to the music listener.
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
import com.pellaria.ringtonemaker.Fragments.TabMusicListFragment;
import com.pellaria.ringtonemaker.Model.MusicList;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.Utils.Utils;
import com.pellaria.ringtonemaker.interfaces.FromSettingClickListner;
import com.pellaria.ringtonemaker.interfaces.ImageSettingClickListner;
import com.pellaria.ringtonemaker.interfaces.MusicListClickListner;

import java.util.ArrayList;
import java.util.Random;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.ViewHolder> {


    Context context;

    private MusicListClickListner<ArrayList<MusicList>, Integer> musicListClickListner;
    /**
     * This counter is static and shared by every MusicListAdapter, and it keeps running across
     * binds. Icon colour therefore depends on bind order, not on the row's position.
     */
    public static int iconIndex = 0;
    private ImageSettingClickListner imageSettingClickListner;
    private FromSettingClickListner fromSettingClickListner;


    /**
     * iconIndex wraps before reaching 5, so only these five entries are read.
     */
    int[] images = {
            R.drawable.ic_bule_play,
            R.drawable.ic_pink_play,
            R.drawable.ic_purple_play,
            R.drawable.ic_yellow_play,
            R.drawable.ic_green_play,
    };

    public MusicListAdapter(Context context) {
        this.context = context;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MusicListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_music_list, viewGroup, false);
        return new MusicListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MusicListAdapter.ViewHolder viewHolder, final int position) {
        // mDuration is a millisecond count kept as text. For example, "240000" parses and divides
        // by 1000 to give 240 seconds for Utils.makeShortTimeString. A null value leaves the text
        // empty, while a non-numeric value throws NumberFormatException.
        viewHolder.txtDuration.setText(TabMusicListFragment.musicList.get(position).mDuration == null ? "" : Utils.makeShortTimeString(context.getApplicationContext(), Integer.parseInt(TabMusicListFragment.musicList.get(position).mDuration) / 1000));
        viewHolder.txtTitle.setText(TabMusicListFragment.musicList.get(position).mSongsName);
        // cycle through the coloured play icons
        if (iconIndex >= images.length) {
            // Checked before the read so the index is always within 0 to 4.
            iconIndex = 0;
        }
        viewHolder.imgAlbumArt.setImageResource(images[iconIndex]);
        iconIndex++;

        // Every bind sets all three visibilities so a recycled holder drops the previous row's
        // controls. Checking for null first lets a null isFromSetting fall to the normal layout.
        if (SetttingRingtoneActivity.isFromSetting != null && SetttingRingtoneActivity.isFromSetting) {
            viewHolder.imgSetting.setVisibility(View.GONE);
            viewHolder.Setting.setVisibility(View.VISIBLE);

            // Within the setting flow, this choice overrides the Setting visibility set just
            // above.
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

        // The click handlers capture this bind's position and do nothing while their listener is
        // still null.
        viewHolder.imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageSettingClickListner != null) {
                    imageSettingClickListner.onClickItem(position);
                }
            }
        });


        View.OnClickListener done = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromSettingClickListner != null) {
                    fromSettingClickListner.getSetting(position);
                }
            }
        };
        // The done mark of a slot (Setting) and of the contact flow both apply the row.
        viewHolder.Setting.setOnClickListener(done);
        viewHolder.txtContactDone.setOnClickListener(done);
    }

    @Override
    public int getItemCount() {
        // The count is taken from the fragment's static list, so the list must be filled before
        // binding and the adapter notified after any change.
        return TabMusicListFragment.musicList.size();
    }

    public void setMusicListClickListner(MusicListClickListner<ArrayList<MusicList>, Integer> musicListClickListner) {
        this.musicListClickListner = musicListClickListner;
    }

    public void setImageSettingClickListner(ImageSettingClickListner imageSettingClickListner) {
        this.imageSettingClickListner = imageSettingClickListner;
    }

    public void setFromSettingClickListner(FromSettingClickListner fromSettingClickListner) {
        this.fromSettingClickListner = fromSettingClickListner;
    }

    /**
     * Gives a value from 0 to max-1; a zero or negative max makes Random.nextInt throw.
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


                    // getAdapterPosition is taken when the tap happens, so it reflects the row's
                    // place at that moment.
                    musicListClickListner.onclickMusicList(TabMusicListFragment.musicList, getAdapterPosition());


                }
            });


        }
    }
}
