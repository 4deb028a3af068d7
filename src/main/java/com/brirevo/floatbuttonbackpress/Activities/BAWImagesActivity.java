/*
 * Shows the activity_more_image layout under a toolbar titled "Image Background", whose back arrow
 * finishes the activity.
 */
package com.brirevo.floatbuttonbackpress.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brirevo.floatbuttonbackpress.R;
import com.brirevo.floatbuttonbackpress.Util.AppUtil;

public class BAWImagesActivity extends AppCompatActivity {

    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_image);

        adContainerView = findViewById(R.id.ad_view_container);

        // Must come after setContentView, because settingTool looks up the toolbar views in that
        // layout.
        settingTool("Image Background");

        init();
    }

    private void settingTool(String title_) {
        // The back arrow is hidden by default in the layout's toolbar and is made visible here;
        // its only action is finish.
        findViewById(R.id.mainback).setVisibility(View.VISIBLE);
        TextView title = findViewById(R.id.toolbartitle);
        title.setText(title_);
        findViewById(R.id.mainback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        AppUtil.rotateImageView((ImageView) findViewById(R.id.mainback));

    }

    private void init() {


    }


}
