/*
 * Shows the cut-ringtone tab's trimmed files from the static
 * TabCutRingtoneFragment.trimmedMuisclist, binding duration, title and a rotating play icon into
 * each single_music_list row. Like the contact list, it reads SetttingRingtoneActivity's static
 * flags on each bind to switch between the normal setting icon and the two settings-mode icons.
 * Rows bound before a flag change keep their old icons until they are rebound. The settings-mode
 * icons report the bound position to FromSettingClickListner, imgSetting reports it to
 * ImageSettingClickListner, and a row tap hands the whole list and the live adapter position to
 * TrimmedMusicListClickListner.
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
import com.pellaria.ringtonemaker.Fragments.TabCutRingtoneFragment;
import com.pellaria.ringtonemaker.Model.TrimmedMuisc;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.Utils.Utils;
import com.pellaria.ringtonemaker.interfaces.FromSettingClickListner;
import com.pellaria.ringtonemaker.interfaces.ImageSettingClickListner;
import com.pellaria.ringtonemaker.interfaces.TrimmedMusicListClickListner;

import java.util.ArrayList;
import java.util.Random;

public class TrimmedMusicAdapter extends RecyclerView.Adapter<TrimmedMusicAdapter.ViewHolder> {
    Context context;
    /**
     * Counts binds across every instance of this class. With five icons, binds one to five use
     * indices 0 to 4, and the sixth resets 5 to 0.
     */
    public static int iconIndex = 0;
    int[] images = {R.drawable.ic_bule_play, R.drawable.ic_pink_play, R.drawable.ic_purple_play, R.drawable.ic_yellow_play, R.drawable.ic_green_play};
    private TrimmedMusicListClickListner<ArrayList<TrimmedMuisc>, Integer> trimmedMusicListClickListner;
    private ImageSettingClickListner imageSettingClickListner;
    private FromSettingClickListner fromSettingClickListner;

    public TrimmedMusicAdapter(Context context) {
        this.context = context;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.single_music_list, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // The duration must be a non-null numeric string of milliseconds. Integer division by 1000
        // drops the remainder, so "29999" shows as 29 seconds.
        viewHolder.txtDuration.setText(
                Utils.makeShortTimeString(context.getApplicationContext(),
                        Integer.parseInt(TabCutRingtoneFragment.trimmedMuisclist.get(position).mDuration) / 1000));

        viewHolder.txtTitle.setText(TabCutRingtoneFragment.trimmedMuisclist.get(position).mSongsName);
        // cycle through the coloured play icons
        if (iconIndex >= images.length) {
            iconIndex = 0;
        }
        viewHolder.imgAlbumArt.setImageResource(images[iconIndex]);
        iconIndex++;


        // A null isFromSetting is treated as false and takes the normal branch.
        if (SetttingRingtoneActivity.isFromSetting != null && SetttingRingtoneActivity.isFromSetting) {

            viewHolder.imgSetting.setVisibility(View.GONE);
            viewHolder.Setting.setVisibility(View.VISIBLE);
            // Only one of Setting and txtContactDone is visible in settings mode. Both call
            // getSetting with the same position, so the contact flag only changes which icon the
            // user sees.
            if (SetttingRingtoneActivity.isSettingContact) {
                viewHolder.Setting.setVisibility(View.GONE);
                viewHolder.txtContactDone.setVisibility(View.VISIBLE);
            } else {
                viewHolder.Setting.setVisibility(View.VISIBLE);
                viewHolder.txtContactDone.setVisibility(View.GONE);

            }


        } else {
            // All three icons are set in each branch because holders are recycled between rows and
            // between modes.
            viewHolder.imgSetting.setVisibility(View.VISIBLE);
            viewHolder.Setting.setVisibility(View.GONE);
            viewHolder.txtContactDone.setVisibility(View.GONE);

        }

        // These listeners capture the bind-time position and are replaced on each rebind. They do
        // nothing when the matching listener has not been set.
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

        viewHolder.imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (imageSettingClickListner != null) {
                    imageSettingClickListner.onClickItem(position);

                }
            }
        });
    }

    private int getRandomNumber(int max) {
        Random random = new Random();
        return random.nextInt(max);
    }

    @Override
    public int getItemCount() {
        // The fragment's static list is the only data source, so any change to it needs a notify
        // call on this adapter.
        return TabCutRingtoneFragment.trimmedMuisclist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgAlbumArt;
        private TextView txtTitle;
        private TextView txtDuration;
        private ImageView Setting;
        private ImageView imgSetting;
        private ImageView txtContactDone;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgAlbumArt = itemView.findViewById(R.id.imgAlbumArt);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDuration = itemView.findViewById(R.id.txtDuration);
            Setting = itemView.findViewById(R.id.txtSetting);
            imgSetting = itemView.findViewById(R.id.imgSetting);
            txtContactDone = itemView.findViewById(R.id.txtContactDone);

            // Not null-checked, so setTrimmedMusicListClickListner must be called before the first
            // tap. getAdapterPosition gives -1 while an update is pending.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    trimmedMusicListClickListner.onclickMusicList(TabCutRingtoneFragment.trimmedMuisclist,
                            getAdapterPosition());
                }
            });
        }
    }

    /**
     * The listener fields are read at click time, so replacing one here affects the next tap
     * without rebinding rows.
     */
    public void setTrimmedMusicListClickListner(TrimmedMusicListClickListner<ArrayList<TrimmedMuisc>, Integer> trimmedMusicListClickListner) {
        this.trimmedMusicListClickListner = trimmedMusicListClickListner;
    }

    public void setImageSettingClickListner(ImageSettingClickListner imageSettingClickListner) {
        this.imageSettingClickListner = imageSettingClickListner;
    }

    public void setFromSettingClickListner(FromSettingClickListner fromSettingClickListner) {
        this.fromSettingClickListner = fromSettingClickListner;
    }
}
