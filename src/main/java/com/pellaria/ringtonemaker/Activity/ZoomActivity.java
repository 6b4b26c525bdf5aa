package com.pellaria.ringtonemaker.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.pellaria.ringtonemaker.Helper.ImageZoomHelper;
import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.network.AdsClassnewOne;

/**
 * Shows one zoomable image and triggers an ad when it opens.
 */
public class ZoomActivity extends AppCompatActivity {

    ImageView imgZoom;
    //image zoom helper obj
    ImageZoomHelper imageZoomHelper;
    private ScaleGestureDetector mScaleGestureDetector;
    private float mScaleFactor = 1.f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom);

        //find imageview
        imgZoom = (ImageView) findViewById(R.id.imgZoom);
        //initialize helper obj
        imageZoomHelper = new ImageZoomHelper(this);
        //image zoom helper set zoomable
        ImageZoomHelper.setViewZoomable(imgZoom);
        // The ad is requested before the zoom listener is attached, so the ad and zoom setup are
        // independent.
        AdsClassnewOne.ShowADS(ZoomActivity.this);
        //add on zoom listener to listen zoom events
        imageZoomHelper.addOnZoomListener(new ImageZoomHelper.OnZoomListener() {
            @Override
            public void onImageZoomStarted(View view) {

            }

            @Override
            public void onImageZoomEnded(View view) {

            }
        });


    }


    //route touches through the zoom helper so drag and zoom work
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The zoom helper sees each touch first; if it handles the touch, normal dispatch is
        // skipped.
        return imageZoomHelper.onDispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

}
