// Stand-in for React Native's ReactActivity. No JS engine runs here: the component named by
// getMainComponentName() and the JS bundle (not part of this repository) are not rendered, and the
// activity shows an empty root view once the application's React host is built.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class ReactActivity extends Activity {
  protected abstract String getMainComponentName();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    setContentView(new FrameLayout(this));
  }
}
