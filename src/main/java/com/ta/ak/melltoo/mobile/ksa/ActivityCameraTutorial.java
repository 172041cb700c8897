/*
 * Shows a two-step camera tutorial: the first tap on the image swaps in the second tutorial
 * picture, and the second tap opens CameraActivity and closes this screen.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class ActivityCameraTutorial extends Activity {

    /**
     * False until the first tap; decides whether a tap advances the picture or leaves for the
     * camera.
     */
    private boolean isSecondClick = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_tutorial);

        final ImageView imageViewTutorial = (ImageView) findViewById(R.id.image_view);
        // Captured because inside the click listener this refers to the listener, not the
        // activity.
        final Activity tutorial = this;

        imageViewTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSecondClick) {
                    isSecondClick = false;
                    startActivity(new Intent(tutorial, CameraActivity.class));
                    finish();
                } else {
                    isSecondClick = true;
                    imageViewTutorial.setImageResource(R.drawable.camera_screen_tutorial1);
                }
            }
        });
    }
}
