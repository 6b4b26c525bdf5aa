/*
 * Shows the contact tab's ringtone list from the static TabContactFragment.ringTones, one
 * single_music_list row per entry, and sends clicks back through three listeners that are set
 * after construction. onBindViewHolder fills in the duration, the title and a rotating play icon.
 * It then uses the static flags in SetttingRingtoneActivity to choose which setting icons and
 * which done icon are visible. A row tap passes the whole list plus the row's live adapter
 * position, while the icon taps pass only the position captured at bind time. The list is read
 * straight from the fragment's static field, so whoever changes it must notify this adapter to
 * keep the count and the rows in step.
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
import com.pellaria.ringtonemaker.Fragments.TabContactFragment;
import com.pellaria.ringtonemaker.Model.RingTone;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.Utils.Utils;
import com.pellaria.ringtonemaker.interfaces.FromSettingClickListner;
import com.pellaria.ringtonemaker.interfaces.ImageSettingClickListner;
import com.pellaria.ringtonemaker.interfaces.RingtoneListClickListner;

import java.util.ArrayList;
import java.util.Random;

public class RingtoneListListAdapter extends RecyclerView.Adapter<RingtoneListListAdapter.ViewHolder> {
    Context context;
    /**
     * Shared by every instance of this class and advanced once per bind, so a row's colour depends
     * on how many binds came before it, not on its position. With five icons, the sixth bind finds
     * 5, resets it to 0 and reuses the first icon.
     */
    public static int iconIndex = 0;
    int[] images = {R.drawable.ic_bule_play, R.drawable.ic_pink_play, R.drawable.ic_purple_play, R.drawable.ic_yellow_play, R.drawable.ic_green_play};
    /**
     * Stays null until setRingtoneListClickListner is called. It receives the full list and an
     * Integer position.
     */
    private RingtoneListClickListner<ArrayList<RingTone>, Integer> ringtoneListClickListner;
    private ImageSettingClickListner imageSettingClickListner;
    private FromSettingClickListner fromSettingClickListner;

    public RingtoneListListAdapter(Context context) {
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
        // The duration is stored as a string of milliseconds, and integer division turns it into
        // whole seconds. For example, "65999" becomes 65. A row with a null duration shows no
        // length.
        if (TabContactFragment.ringTones.get(position).mDuration != null) {
            // A duration string that is not numeric makes Integer.parseInt throw
            // NumberFormatException during binding.
            viewHolder.txtDuration.setText(
                    Utils.makeShortTimeString(context.getApplicationContext(),
                            Integer.parseInt(TabContactFragment.ringTones.get(position).mDuration) / 1000));
        } else {
            // Cleared explicitly because a recycled holder would otherwise keep the previous row's
            // duration text.
            viewHolder.txtDuration.setText("");
        }
        viewHolder.txtTitle.setText(TabContactFragment.ringTones.get(position).mSongsName);
        // cycle through the coloured play icons
        if (iconIndex >= images.length) {
            iconIndex = 0;
        }
        viewHolder.imgAlbumArt.setImageResource(images[iconIndex]);
        iconIndex++;
        // isFromSetting is a nullable Boolean, so it is checked for null before unboxing, and null
        // counts as not coming from settings.
        if (SetttingRingtoneActivity.isFromSetting != null && SetttingRingtoneActivity.isFromSetting) {

            viewHolder.imgSetting.setVisibility(View.GONE);
            viewHolder.Setting.setVisibility(View.VISIBLE);
            // In settings mode the contact flag picks between two icons that both report to
            // fromSettingClickListner, so exactly one of Setting and txtContactDone is shown.
            if (SetttingRingtoneActivity.isSettingContact) {
                viewHolder.Setting.setVisibility(View.GONE);
                viewHolder.txtContactDone.setVisibility(View.VISIBLE);
            } else {
                viewHolder.Setting.setVisibility(View.VISIBLE);
                viewHolder.txtContactDone.setVisibility(View.GONE);

            }


        } else {
            // Outside settings mode only imgSetting is shown. Every branch sets all three
            // visibilities, so a recycled row never keeps the previous mode's icons.
            viewHolder.imgSetting.setVisibility(View.VISIBLE);
            viewHolder.Setting.setVisibility(View.GONE);
            viewHolder.txtContactDone.setVisibility(View.GONE);

        }


        // Listeners are reattached on every bind and replace the previous ones, so the captured
        // position belongs to the row last bound to this holder. It can go stale if items move
        // without a rebind.
        viewHolder.Setting.setOnClickListener(new View.OnClickListener() {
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
        return TabContactFragment.ringTones.size();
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

            // Set once per holder. It reads getAdapterPosition at click time, which is
            // RecyclerView.NO_POSITION (-1) if the tap lands while an adapter update is still
            // pending.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Unlike the other callbacks, this one is not null-checked.
                    // setRingtoneListClickListner must be called before a row can be clicked.
                    ringtoneListClickListner.onclickRingtoneList(TabContactFragment.ringTones, getAdapterPosition());
                }
            });
        }
    }

    private int getRandomNumber(int max) {
        Random random = new Random();
        return random.nextInt(max);
    }

    /**
     * The listener fields are read inside onClick, so a setter called after binding takes effect
     * on the next tap without a rebind.
     */
    public void setImageSettingClickListner(ImageSettingClickListner imageSettingClickListner) {
        this.imageSettingClickListner = imageSettingClickListner;
    }

    public void setRingtoneListClickListner(RingtoneListClickListner<ArrayList<RingTone>, Integer> ringtoneListClickListner) {
        this.ringtoneListClickListner = ringtoneListClickListner;
    }

    public void setFromSettingClickListner(FromSettingClickListner fromSettingClickListner) {
        this.fromSettingClickListner = fromSettingClickListner;
    }
}
