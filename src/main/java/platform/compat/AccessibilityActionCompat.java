/*
 * Wraps platform AccessibilityAction objects together with an id and an optional command class,
 * and builds a set of standard actions in a static block. Once constructed, every instance holds a
 * non-null platform action; when none is supplied, the constructor builds one from the id and
 * label. Equality and hashing depend only on that platform action, so actionId, commandFunction
 * and commandClass never affect them. Actions added in later SDK levels use the platform constant
 * on a device at that level or newer; otherwise they fall back to a locally built action with the
 * android.R.id value.
 */
package platform.compat;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;

public final class AccessibilityActionCompat {
  /**
   * The power-of-two ids here and in the static block match the AccessibilityNodeInfo ACTION_* bit
   * constants of the same names, e.g. focus is 1 and click is 16.
   */
  public static final AccessibilityActionCompat focus = new AccessibilityActionCompat(1);
  public static final AccessibilityActionCompat clearFocus = new AccessibilityActionCompat(2);
  public static final AccessibilityActionCompat click;
  public static final AccessibilityActionCompat scroll_FORWARD;
  public static final AccessibilityActionCompat scroll_BACKWARD;
  public static final AccessibilityActionCompat expand;
  public static final AccessibilityActionCompat collapse;
  public static final AccessibilityActionCompat dismiss;
  public static final AccessibilityActionCompat scroll_UP;
  public static final AccessibilityActionCompat scroll_DOWN;

  /**
   * Typed as Object but always an AccessibilityAction after construction, which getActionId relies
   * on for its cast.
   */
  public final Object platformAction;
  public final int actionId;
  public final CommandFunction commandFunction;
  public final Class commandClass;

  public final int getActionId() {
    // Reads the id from the platform action rather than the actionId field, so a supplied platform
    // action's own id wins.
    return ((AccessibilityAction) this.platformAction).getId();
  }

  @Override
  public boolean equals(final Object o) {
    if (o == null) {
      return false;
    }
    // Two wrappers are equal when their platform actions are equal, whatever their actionId or
    // command class, so the result comes from AccessibilityAction.equals.
    if (o instanceof AccessibilityActionCompat) {
      final Object platformAction = ((AccessibilityActionCompat) o).platformAction;
      if (this.platformAction == null) {
        if (platformAction != null) {
          return false;
        }
      } else if (!this.platformAction.equals(platformAction)) {
        return false;
      }
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    final Object platformAction = this.platformAction;
    // The hash is 0 for a null platform action, matching equals, which treats two null actions as
    // equal.
    int hashCode = 0;
    if (platformAction != null) {
      hashCode = platformAction.hashCode();
    }
    return hashCode;
  }

  public AccessibilityActionCompat(final int actionId) {
    // Passes a null label, so the built platform action carries no label.
    this(null, actionId, null, null, null);
  }

  public AccessibilityActionCompat(final int actionId, final Class commandClass) {
    // Also stores commandClass, which plays no part in equals or hashCode.
    this(null, actionId, null, null, commandClass);
  }

  public AccessibilityActionCompat(final Object platformAction, final int actionId, final String label, final CommandFunction commandFunction, final Class commandClass) {
    this.actionId = actionId;
    this.commandFunction = commandFunction;
    // Without a platform action, one is built from the id and label.
    this.platformAction = platformAction == null ? new AccessibilityAction(actionId, label) : platformAction;
    this.commandClass = commandClass;
  }

  static {
    new AccessibilityActionCompat(4);
    new AccessibilityActionCompat(8);
    click = new AccessibilityActionCompat(16);
    new AccessibilityActionCompat(32);
    new AccessibilityActionCompat(64);
    new AccessibilityActionCompat(128);
    new AccessibilityActionCompat(256, MoveAtGranularityCommand.class);
    new AccessibilityActionCompat(512, MoveAtGranularityCommand.class);
    new AccessibilityActionCompat(1024, MoveHtmlCommand.class);
    new AccessibilityActionCompat(2048, MoveHtmlCommand.class);
    scroll_FORWARD = new AccessibilityActionCompat(4096);
    scroll_BACKWARD = new AccessibilityActionCompat(8192);
    new AccessibilityActionCompat(16384);
    new AccessibilityActionCompat(32768);
    new AccessibilityActionCompat(65536);
    new AccessibilityActionCompat(131072, SetSelectionCommand.class);
    expand = new AccessibilityActionCompat(262144);
    collapse = new AccessibilityActionCompat(524288);
    dismiss = new AccessibilityActionCompat(1048576);
    new AccessibilityActionCompat(2097152, SetTextCommand.class);
    // Below API 23 null is passed, so the constructor builds an action from the android.R.id
    // value. On API 22, for example, scroll_UP wraps new
    // AccessibilityAction(accessibilityActionScrollUp, null).
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 23 ? AccessibilityAction.ACTION_SHOW_ON_SCREEN : null, android.R.id.accessibilityActionShowOnScreen, null, null, null);
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 23 ? AccessibilityAction.ACTION_SCROLL_TO_POSITION : null, android.R.id.accessibilityActionScrollToPosition, null, null, ScrollToPositionCommand.class);
    scroll_UP = new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 23 ? AccessibilityAction.ACTION_SCROLL_UP : null, android.R.id.accessibilityActionScrollUp, null, null, null);
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 23 ? AccessibilityAction.ACTION_SCROLL_LEFT : null, android.R.id.accessibilityActionScrollLeft, null, null, null);
    scroll_DOWN = new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 23 ? AccessibilityAction.ACTION_SCROLL_DOWN : null, android.R.id.accessibilityActionScrollDown, null, null, null);
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 23 ? AccessibilityAction.ACTION_SCROLL_RIGHT : null, android.R.id.accessibilityActionScrollRight, null, null, null);
    // Page actions need API 29; on older devices they take the same fallback path.
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 29 ? AccessibilityAction.ACTION_PAGE_UP : null, android.R.id.accessibilityActionPageUp, null, null, null);
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 29 ? AccessibilityAction.ACTION_PAGE_DOWN : null, android.R.id.accessibilityActionPageDown, null, null, null);
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 29 ? AccessibilityAction.ACTION_PAGE_LEFT : null, android.R.id.accessibilityActionPageLeft, null, null, null);
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 29 ? AccessibilityAction.ACTION_PAGE_RIGHT : null, android.R.id.accessibilityActionPageRight, null, null, null);
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 23 ? AccessibilityAction.ACTION_CONTEXT_CLICK : null, android.R.id.accessibilityActionContextClick, null, null, null);
    // The remaining gates follow the same pattern at their own levels: 24 for set progress, 26 for
    // move window, 28 for tooltips, and 30, 32 and 33 for the rest.
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 24 ? AccessibilityAction.ACTION_SET_PROGRESS : null, android.R.id.accessibilityActionSetProgress, null, null, SetProgressCommand.class);
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 26 ? AccessibilityAction.ACTION_MOVE_WINDOW : null, android.R.id.accessibilityActionMoveWindow, null, null, MoveWindowCommand.class);
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 28 ? AccessibilityAction.ACTION_SHOW_TOOLTIP : null, android.R.id.accessibilityActionShowTooltip, null, null, null);
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 28 ? AccessibilityAction.ACTION_HIDE_TOOLTIP : null, android.R.id.accessibilityActionHideTooltip, null, null, null);
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 30 ? AccessibilityAction.ACTION_PRESS_AND_HOLD : null, android.R.id.accessibilityActionPressAndHold, null, null, null);
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 30 ? AccessibilityAction.ACTION_IME_ENTER : null, android.R.id.accessibilityActionImeEnter, null, null, null);
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 32 ? AccessibilityAction.ACTION_DRAG_START : null, android.R.id.accessibilityActionDragStart, null, null, null);
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 32 ? AccessibilityAction.ACTION_DRAG_DROP : null, android.R.id.accessibilityActionDragDrop, null, null, null);
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 32 ? AccessibilityAction.ACTION_DRAG_CANCEL : null, android.R.id.accessibilityActionDragCancel, null, null, null);
    new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 33 ? AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null, android.R.id.accessibilityActionShowTextSuggestions, null, null, null);
  }
}
