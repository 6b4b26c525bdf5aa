/*
 * Fills a RecyclerView with promoted apps from a list of Exitmodel items. Each row shows the
 * title, a thumbnail loaded with Glide from a path under Constant.promoUrl, and a blink animation
 * on the icon. Tapping a row opens that app's store page through rateApp, which tries the market:
 * scheme and falls back to the web store page. The list is kept by reference, so later changes to
 * it appear only after the adapter is notified.
 */
package com.pellaria.ringtonemaker.ExitAdsModule;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.network.Constant;

import java.util.ArrayList;

public class ExitAdapter extends RecyclerView.Adapter<ExitAdapter.ExitViewHolder> {

    private ArrayList<Exitmodel> exitmodelArrayList;
    private Context context;

    public ExitAdapter(Context context, ArrayList<Exitmodel> exitmodelArrayList) {
        this.context = context;
        this.exitmodelArrayList = exitmodelArrayList;
    }

    @NonNull
    @Override
    public ExitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exitlistitem, null);
        ExitViewHolder myViewHolder = new ExitViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ExitViewHolder holder, int position) {
        final Exitmodel exitmodel = exitmodelArrayList.get(position);
        String title = exitmodel.getTitle();
        holder.appname.setText(title);
        // Selecting the title lets a marquee ellipsize, if the row layout sets one, scroll long
        // names.
        holder.appname.setSelected(true);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.blink);
        // Only null skips the load; an item still holding Exitmodel's default empty string passes
        // this check.
        if (exitmodel.getThumbnail() != null) {
            // For a thumbnail of a.png this loads promoUrl followed by
            // App/Trending_Apps/thumbnail/a.png.
            Glide.with(context).load(Constant.promoUrl + "App/Trending_Apps/thumbnail/" + exitmodel.getThumbnail()).into(holder.appicon);
            try {
                holder.appicon.setAnimation(animation);
            } catch (Exception e) {
                Log.e("animation", "onBindViewHolder: " + e.getMessage());
            }

        }
        // The listener is set again on every bind and replaces the one from the row's previous
        // item, so a recycled row opens the right package.
        holder.mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp(exitmodel.getPackage_name());
            }
        });
    }

    /**
     * The context may not be an activity, so NEW_TASK lets the store start from it; NO_HISTORY
     * drops the store screen from the back stack once the user leaves it. When no app handles
     * market: links, the http store page is opened instead.
     */
    public void rateApp(String appPackageName) {
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return exitmodelArrayList.size();
    }

    /**
     * Looks up the row's three views once, so each bind of a recycled row reuses them.
     */
    class ExitViewHolder extends RecyclerView.ViewHolder{
        TextView appname;
        ImageView appicon;
        RelativeLayout mainlayout;
        ExitViewHolder(View view)
        {
            super(view);
            appname = view.findViewById(R.id.appname);
            appicon = view.findViewById(R.id.appicon);
            mainlayout = view.findViewById(R.id.mainlayout);
        }
    }
}
