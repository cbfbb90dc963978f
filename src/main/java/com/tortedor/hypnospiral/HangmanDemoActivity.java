package com.tortedor.hypnospiral;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import android.app.Activity;

import app.pattern.HangmanClickListener;
import app.pattern.RotationTimer;

import ref.HangmanFlags;
import ref.HangmanSettings;
import ref.HangmanWordList;

public final class HangmanDemoActivity 
extends Activity {
  
  public static final int DEFAULT_VALUE;
  
  static {
    DEFAULT_VALUE = 0;
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_hangman_demo);
    // Each view is null-checked, so a layout lacking one of these ids just skips that step.
    ImageButton localImageButton = (ImageButton)findViewById(R.id.closeAdButton);
    if (localImageButton != null) {
      // The int tells the two buttons apart: 0 for close, 1 for install.
      localImageButton.setOnClickListener(new HangmanClickListener(this, 0));
    }
    Button localButton = (Button)findViewById(R.id.installAppButton);
    if (localButton != null) {
      localButton.setOnClickListener(new HangmanClickListener(this, 1));
    }
    HangmanWordList localWordList = new HangmanWordList();
    HangmanSettings localSettings = new HangmanSettings();
    localSettings.counter = 10;
    HangmanFlags localFlags = new HangmanFlags();
    localFlags.value = true;
    ImageView localImageView = (ImageView)findViewById(R.id.imageView);
    if (localImageView != null) {
      // The timer starts only if the image view exists, after the settings and flags are filled
      // in.
      new RotationTimer( localFlags, localWordList, localSettings, localImageView ).start();
    }
  }
}
