/*
 * Lists the trimmed pieces held in the static TrimmedActivity.splitedRingtone, one
 * single_music_list row each, with duration, title and a rotating play icon. Taps on imgSetting go
 * to an optional ImageSettingClickListner with the bound position. A tap on the row goes to the
 * TrimmedClickListner with the whole list and the current adapter position. Both listeners are set
 * after construction, and the row listener must be set before any row is tapped because it is
 * called without a null check.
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

import com.pellaria.ringtonemaker.Activity.TrimmedActivity;
import com.pellaria.ringtonemaker.Model.TrimmedMuisc;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.Utils.Utils;
import com.pellaria.ringtonemaker.interfaces.ImageSettingClickListner;
import com.pellaria.ringtonemaker.interfaces.TrimmedClickListner;

import java.util.ArrayList;
import java.util.Random;

public class TrimmedAdapter extends RecyclerView.Adapter<TrimmedAdapter.ViewHolder> {
    Context context;
    /**
     * Separate from the other adapters' counters, since each class has its own static field. It
     * still grows across every instance of this class, so colours follow bind order.
     */
    public static int iconIndex = 0;
    int[] images = {R.drawable.ic_bule_play, R.drawable.ic_pink_play, R.drawable.ic_purple_play, R.drawable.ic_yellow_play, R.drawable.ic_green_play};

    private TrimmedClickListner<ArrayList<TrimmedMuisc>, Integer> trimmedClickListner;
    private ImageSettingClickListner imageSettingClickListner;

    public TrimmedAdapter(Context context) {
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
        // There is no null check here, so every entry needs a numeric millisecond string. Integer
        // division drops the remainder, so "1500" shows as 1 second.
        viewHolder.txtDuration.setText(
                Utils.makeShortTimeString(context.getApplicationContext(),
                        Integer.parseInt(TrimmedActivity.splitedRingtone.get(position).mDuration) / 1000));
        viewHolder.txtTitle.setText(TrimmedActivity.splitedRingtone.get(position).mSongsName);
        // cycle through the coloured play icons
        if (iconIndex >= images.length) {
            iconIndex = 0;
        }
        viewHolder.imgAlbumArt.setImageResource(images[iconIndex]);
        iconIndex++;
        // Reattached on every bind so a recycled holder reports the position it was last bound to.
        // If no listener is set, the tap does nothing.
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
        // Read straight from the activity's static list, so the activity must notify this adapter
        // after changing it.
        return TrimmedActivity.splitedRingtone.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgAlbumArt;
        private TextView txtTitle;
        private TextView txtDuration;
        private ImageView imgSetting;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgAlbumArt = itemView.findViewById(R.id.imgAlbumArt);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDuration = itemView.findViewById(R.id.txtDuration);
            imgSetting = itemView.findViewById(R.id.imgSetting);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // getAdapterPosition is read at click time and is -1 while an adapter update
                    // is still pending.
                    trimmedClickListner.onclickTrimedList(TrimmedActivity.splitedRingtone, getAdapterPosition());
                }
            });
        }
    }

    public void setTrimmedClickListner(TrimmedClickListner<ArrayList<TrimmedMuisc>, Integer> trimmedClickListner) {
        this.trimmedClickListner = trimmedClickListner;
    }


    public void setImageSettingClickListner(ImageSettingClickListner imageSettingClickListner) {
        this.imageSettingClickListner = imageSettingClickListner;
    }
}
