/*
 * Measures wall-clock time from a given start instant by re-posting a tick every 500 ms on a
 * Handler. Each tick formats the elapsed time as hh:mm:ss, and stop cancels the ticks and returns
 * the last formatted value.
 */
package com.android.whitelabels.Utils;

import android.os.Handler;
import android.util.Log;

public class ElapsedTimer {

  long startTime = 0L;

  String elapsedText = null;

  /**
   * The no-argument Handler binds to the Looper of the thread that constructs the timer, so ticks
   * run on that thread.
   */
  Handler handler = new Handler();

  Runnable tickRunnable = new Runnable() {

    @Override
    public void run() {

      // Example: 3725000 ms gives 3725 s, which is 62 min and 5 s, then 1 h and 2 min, producing
      // "01:02:05". Hours are not wrapped, so they can grow beyond two digits.
      long time = System.currentTimeMillis() - startTime;

      int seconds = (int) (time / 1000);

      int minutes = seconds / 60;

      seconds = seconds % 60;

      int hours = minutes / 60;

      minutes = minutes % 60;

      int secondsAsInt = ((Number) seconds).intValue();

      int minutesAsInt = ((Number) minutes).intValue();

      int hoursAsInt = ((Number) hours).intValue();

      Log.v("Timer", ":" + String.format("%02d:%02d:%02d", hoursAsInt, minutesAsInt, secondsAsInt));

      elapsedText = String.format("%02d:%02d:%02d", hoursAsInt, minutesAsInt, secondsAsInt);

      handler.postDelayed(this, 500);
    }
  };

  public void start(long startTime) {

    this.startTime = startTime;

    handler.postDelayed(tickRunnable, 0);
  }

  public String stop() {

    handler.removeCallbacks(tickRunnable);

    // Returns null if stop is called before the first tick has run.
    return elapsedText;
  }

}
