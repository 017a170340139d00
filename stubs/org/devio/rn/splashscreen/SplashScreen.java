// Stand-in for react-native-splash-screen: shows a plain splash dialog over the activity; JS would hide it.
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

public class SplashScreen {
  // The third flag belongs to the app's copy of the library; this stand-in does not use it.
  public static void show(Activity activity, boolean fullScreen, boolean flag) {
    Dialog dialog = new Dialog(activity, fullScreen
        ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
    View view = new View(activity);
    view.setBackgroundColor(Color.rgb(30, 60, 110));
    dialog.setContentView(view);
    dialog.setCancelable(false);
    dialog.show();
  }
}
