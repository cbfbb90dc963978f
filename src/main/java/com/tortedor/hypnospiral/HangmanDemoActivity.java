/*
 * Shows a demo screen whose close and install buttons share HangmanClickListener, told apart by
 * codes 0 and 1, and starts a RotationTimer on the image view.
 */
package com.tortedor.hypnospiral;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import android.app.Activity;

import app.pattern.HangmanClickListener;
import app.pattern.RotationTimer;

import kotlin.jvm.internal.Ref;

public final class HangmanDemoActivity 
extends Activity {
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_hangman_demo);
    ImageButton localImageButton = (ImageButton)findViewById(R.id.closeAdButton);
    // A view lookup returns null if the layout lacks that id; the listener is then skipped.
    if (localImageButton != null) {
      localImageButton.setOnClickListener(new HangmanClickListener(this, 0));
    }
    Button localButton = (Button)findViewById(R.id.installAppButton);
    if (localButton != null) {
      localButton.setOnClickListener(new HangmanClickListener(this, 1));
    }
    // Kotlin Ref holders let the timer share mutable rotation, counter and direction values;
    // rotation starts at 0f, counter at 10, direction true.
    Ref.FloatRef rotation = new Ref.FloatRef();
    Ref.IntRef counter = new Ref.IntRef();
    counter.element = 10;
    Ref.BooleanRef direction = new Ref.BooleanRef();
    direction.element = true;
    ImageView localImageView = (ImageView)findViewById(R.id.imageView);
    if (localImageView != null) {
      // The timer starts only if the image view exists, after the counter and direction are filled
      // in.
      new RotationTimer( direction, rotation, counter, localImageView ).start();
    }
  }
}
