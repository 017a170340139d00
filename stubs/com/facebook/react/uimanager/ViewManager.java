// Stand-in for React Native's ViewManager: no view is mounted here, as no JS engine runs.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
