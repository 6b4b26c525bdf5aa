package com.pellaria.ringtonemaker.ExitAdsModule;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.pellaria.ringtonemaker.Activity.SplashScreenActivity;
import com.pellaria.ringtonemaker.R;

/**
 * Exit screen: lists the promoted apps, then leaves the app or goes back to the home screen.
 */
public class Exit_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        RecyclerView recyclerExit = findViewById(R.id.recyclerExit);
        recyclerExit.setLayoutManager(new LinearLayoutManager(this));
        recyclerExit.setAdapter(new ExitAdapter(this, SplashScreenActivity.exitmodelArrayList));

        Button btnExitApp = findViewById(R.id.btnExitApp);
        btnExitApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes every screen of the task, the home screen included.
                finishAffinity();
            }
        });

        Button btnBackHome = findViewById(R.id.btnBackHome);
        btnBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home screen is still under this one, as is the case for the back key.
                finish();
            }
        });
    }
}
