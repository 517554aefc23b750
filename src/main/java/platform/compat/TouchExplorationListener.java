/*
 * Reacts to touch exploration being turned on or off by changing the accessibility importance of
 * an input's action view, but only for inputs whose TextView has input type 0.
 */
package platform.compat;

import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import java.util.WeakHashMap;

import input.InputHolder;

import views.ViewAccessibilityHelper;
import views.ViewHelper;

import progress.ProgressListener;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
  public final ProgressHolder owner;

  public TouchExplorationListener(ProgressHolder textInputChannelHandler) {
    this.owner = textInputChannelHandler;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TouchExplorationListener)) return false;
    TouchExplorationListener that = (TouchExplorationListener) o;
    return owner.equals(that.owner);
  }

  @Override
  public int hashCode() {
    return owner.hashCode();
  }

  /*
   * Called when the state of the touch exploration changes.
   */
  @Override
  public void onTouchExplorationStateChanged(boolean isEnabled) {
    // owner must be a ProgressListener whose target is an InputHolder; otherwise these casts
    // throw.
    InputHolder holder = (InputHolder) ((ProgressListener) owner).target;
    TextView textView = holder.textView;
    // Only inputs with input type 0 are changed: importance becomes 2 while exploration is on and
    // 1 when it is off.
    if (textView != null && textView.getInputType() == 0) {
      WeakHashMap viewMap = ViewHelper.viewMap;
      ViewAccessibilityHelper.setImportance(holder.actionView, isEnabled ? 2 : 1);
    }
  }
}
