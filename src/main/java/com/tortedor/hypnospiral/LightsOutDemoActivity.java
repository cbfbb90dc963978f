/*
 * Shows a demo screen and attaches LightsOutClickListener to its close and install buttons,
 * passing 0 and 1 to tell them apart.
 */
package com.tortedor.hypnospiral;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;

import android.app.Activity;

import app.pattern.LightsOutClickListener;

public final class LightsOutDemoActivity 
extends Activity {
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lightsout_demo);
    ImageButton localImageButton = (ImageButton)findViewById(R.id.closeAdButton);
    // A button missing from the layout is skipped rather than failing with a null pointer.
    if (localImageButton != null) {
      localImageButton.setOnClickListener(new LightsOutClickListener(this, 0));
    }
    Button localButton = (Button)findViewById(R.id.installAppButton);
    if (localButton != null) {
      localButton.setOnClickListener(new LightsOutClickListener(this, 1));
    }
  }
}
