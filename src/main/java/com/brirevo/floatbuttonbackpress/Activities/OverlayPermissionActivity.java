package com.brirevo.floatbuttonbackpress.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A small screen over the accessibility settings that shows the "Title" hint and closes when
 * tapped.
 */
public class OverlayPermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setPadding(48, 48, 48, 48);
        title.setTextSize(18);
        title.setText(getIntent().getStringExtra("Title"));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(title);
    }
}
