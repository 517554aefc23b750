/*
 * Lets the user lay out lock-screen items (a date/time view, a message text and a battery view) on
 * a RelativeLayout root, starting from placements kept in the "ui" preferences. The static create
 * methods build each view and turn the stored keys into margins or layout rules. The init methods
 * then wrap each view in a DragTouchListener, which moves the view by changing its margins and,
 * once a drag ends, hands the view to a DragEndListener that writes the new position back. Taps
 * and menu items open settings dialogs through managed dialog ids. onResume and onPause start and
 * stop live updates, and onResume also adds or removes a notification area whose rectangle
 * computeFreeArea places in the largest vertical gap.
 */
package raldezo.gesture.editor;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;

import app.util.AppUtils;
import lib.config.core.prefs.Prefs;
import base.system.notify.NotificationAccess;
import common.LockState;

import core.input.gesture.TapGestureListener;
import core.input.gesture.TapListener;
import core.widget.battery.BatteryController;
import core.widget.battery.BatteryView;
import core.widget.editor.BatterySettingsDialog;
import core.widget.editor.DateTimeSettingsDialog;
import core.widget.editor.DateTimeView;
import core.widget.editor.DragHighlight;
import core.widget.editor.Fonts;
import core.widget.editor.HelpDismissListener;
import core.widget.editor.LockSettings;
import core.widget.editor.MessageSettingsDialog;
import core.widget.editor.NotificationArea;
import core.widget.editor.NotificationAreaLayoutListener;

import raldezo.gesture.R;
import raldezo.material.bg.BackgroundActivity;

/**
 * Listens for picked fonts, for taps on the editable views and for clicks on the settings menu,
 * and routes each to the matching preference, view or dialog.
 */
public class EditorActivity extends AppCompatActivity
    implements Fonts.OnFontPickedListener, TapListener, ActionMenuView.OnMenuItemClickListener
{

  /**
   * Does nothing if the battery view was already built, so a second call cannot add a second view
   * to the root.
   */
  public void initBatteryView ()
  {
    if (batteryHolder != null) {
      return;
    }
    batteryHolder = createBatteryHolder((RelativeLayout) findViewById(R.id.root));
    // A plain tap only opens settings. The BatteryPositionSaver stores the position only after a
    // real drag has ended.
    batteryHolder.view.setOnTouchListener(new DragTouchListener(new GestureDetector(this,
        new TapGestureListener(batteryHolder.view, EditorActivity.this)), new BatteryPositionSaver()));
  }

  /**
   * Static, taking only the root, so any RelativeLayout can get the same battery view with the
   * same stored placement.
   */
  public static BatteryController createBatteryHolder (RelativeLayout root)
  {
    Context context = root.getContext();
    BatteryView batteryView = new BatteryView(context);
    int padding = (int) AppUtils.dpToPx(context, 8);
    batteryView.setPadding(padding, padding, padding, padding);
    root.addView(batteryView);

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) batteryView.getLayoutParams();
    SharedPreferences prefs = Prefs.getPrefs(batteryView.getContext(), "ui");
    // With no stored "battery_x", the left margin falls back to 0. Without "battery_y", a layout
    // rule is used instead of a top margin.
    params.leftMargin = prefs.getInt("battery_x", 0);
    if (prefs.contains("battery_y")) {
      params.topMargin = prefs.getInt("battery_y", 0);
    }
    else {
      params.addRule(12);
    }
    batteryView.setBatterySize(LockSettings.getInteger(batteryView.getContext(), "battery_size",
        R.integer.default_battery_size));
    return new BatteryController(batteryView);
  }


  /**
   * Idempotent. onCreate calls it once for the time and once for the date, and both share the one
   * view this builds.
   */
  public final void initDateTimeView ()
  {
    if (dateTimeView != null) {
      return;
    }
    dateTimeView = createDateTimeView((RelativeLayout) findViewById(R.id.root));

    // Uses EdgeSnapListener rather than a plain saver, so the stored horizontal position is tied
    // to the nearer side of the parent.
    dateTimeView.setOnTouchListener(
        new DragTouchListener(
            new GestureDetector(this, new TapGestureListener(dateTimeView, EditorActivity.this)),
            new EdgeSnapListener()));
  }


  /**
   * Takes horizontal placement from "dtx" and vertical placement from "dty". An unparsable number
   * in either throws NumberFormatException.
   */
  public static DateTimeView createDateTimeView (RelativeLayout root)
  {
    Context context = root.getContext();
    DateTimeView dateTimeView = new DateTimeView(context);
    int padding = (int) AppUtils.dpToPx(context, 8);
    dateTimeView.setPadding(padding, padding, padding, padding);
    root.addView(dateTimeView);

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dateTimeView.getLayoutParams();

    int dtx;
    SharedPreferences prefs = Prefs.getPrefs(dateTimeView.getContext(), "ui");

    // Stored as "l<margin>" for a left margin or "r<margin>" for a right margin
    String l_r_relativer_margin = prefs.getString("dtx", null);
    // The first character picks the side and the rest is the margin. For example, "r40"
    // right-aligns the view with rightMargin 40, while "l25" sets leftMargin 25. Any prefix other
    // than "l" counts as right.
    if (l_r_relativer_margin != null) {
      dtx = Integer.parseInt(l_r_relativer_margin.substring(1));
      if (l_r_relativer_margin.startsWith("l")) {
        params.leftMargin = dtx;
      }
      else {
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = dtx;
      }
    }
    else {
      // When no horizontal position has been stored, the view is centered across the root.
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }

    // An empty value means vertically centered
    String yAbsoluteValue = prefs.getString("dty", null);
    int topMargin;
    // There are three cases: no key gives a default top margin of 64dp, an empty string centers
    // the view vertically and returns early with no top margin, and any other value is parsed as
    // the top margin in pixels.
    if (yAbsoluteValue == null) {
      topMargin = (int) AppUtils.dpToPx(dateTimeView.getContext(), 64);
    }
    else if (yAbsoluteValue.length() == 0) {
      params.addRule(RelativeLayout.CENTER_VERTICAL);
      return dateTimeView;
    }
    else {
      topMargin = Integer.parseInt(yAbsoluteValue);
    }
    params.topMargin = topMargin;
    return dateTimeView;
  }


  /**
   * Idempotent like the other init methods. The message view is built at most once per activity.
   */
  public void initMessageView ()
  {
    if (messageView != null) {
      return;
    }
    messageView = createMessageView((RelativeLayout) findViewById(R.id.root));
    messageView.setOnTouchListener(new DragTouchListener(new GestureDetector(this,
        new TapGestureListener(messageView, EditorActivity.this)), new MessagePositionSaver()));
  }

  /**
   * Text, color, size, font, shadow and gravity all come from the stored settings. The shadow is
   * on unless "msg_sdw" is stored as false.
   */
  public static TextView createMessageView (RelativeLayout root)
  {
    Context context = root.getContext();
    TextView messageView = new TextView(context);
    messageView.setText(LockSettings.getMessage(context));
    messageView.setTextColor(Prefs.getInt(context, "ui", "slider_color", 0xFFFFFFFF));
    messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, LockSettings.getInteger(context, "slider_size",
        R.integer.default_slider_size));
    messageView.setTypeface(Fonts.loadTypeface(context, Prefs.getString(context, "ui", "msg_font", null),
        R.string.textFont, 2));
    if (Prefs.getBoolean(context, "ui", "msg_sdw", true)) {
      messageView.setShadowLayer(2.5f, 3, 3, 0xAA000000);
    }
    messageView.setGravity(LockSettings.getMessageGravity(context));
    int padding = (int) AppUtils.dpToPx(context, 6);
    messageView.setPadding(padding, padding, padding, padding);
    root.addView(messageView);

    RelativeLayout.LayoutParams temp = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
    temp.rightMargin = Integer.MIN_VALUE;
    messageView.setLayoutParams(temp);

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
    SharedPreferences prefs = Prefs.getPrefs(messageView.getContext(), "ui");
    // Without "msg_x", the message is centered across the root.
    if (prefs.contains("msg_x")) {
      params.leftMargin = prefs.getInt("msg_x", 0);
    }
    else {
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }

    // "msg_y" wins over "msg_v". With neither key set, the message sits at the bottom of the root,
    // 64dp up.
    if (prefs.contains("msg_y")) {
      params.topMargin = prefs.getInt("msg_y", 0);
    }
    else if (prefs.contains("msg_v")) {
      params.addRule(RelativeLayout.CENTER_VERTICAL);
    }
    else {
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      params.bottomMargin = (int) AppUtils.dpToPx(messageView.getContext(), 64);
    }
    return messageView;
  }


  @Override
  public void onFontPicked (int screenId, String fontName)
  {
    // The screen id picks which preference and which view get the font. Unknown ids are ignored.
    switch (screenId) {
      case 606131:
        Prefs.putString(this, "ui", "time_font", fontName);
        dateTimeView.setTimeFont(Fonts.getTypeface(this, fontName));
        break;
      case 606132:
        Prefs.putString(this, "ui", "date_font", fontName);
        dateTimeView.setDateFont(Fonts.getTypeface(this, fontName));
        break;
      case 606133:
        Prefs.putString(this, "ui", "msg_font", fontName);
        messageView.setTypeface(Fonts.getTypeface(this, fontName));
        // The message view returns here, so only the time and date changes fall through to the
        // relayout of the date/time view below.
        return;
      default:
        return;
    }
    // Requests a layout and a redraw, so the date/time view resizes and repaints with its new
    // font.
    dateTimeView.requestLayout();
    dateTimeView.invalidate();
  }

  @Override
  public void onCreate (Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Runs before setContentView, ahead of any view being built.
    AppUtils.initAppState(this);

    setContentView(R.layout.editor);
    // The time and date flags may both be set. initDateTimeView returns early the second time, so
    // the same view just shows both parts.
    if (LockSettings.isTimeShown(this)) {
      initDateTimeView();
      dateTimeView.showTime();
    }
    if (LockSettings.isDateShown(this)) {
      initDateTimeView();
      dateTimeView.showDate();
    }
    if (LockSettings.isMessageShown(this)) {
      initMessageView();
    }
    if (LockSettings.isBatteryShown(this)) {
      initBatteryView();
    }
    // The item ids 1 to 4 and 10 added here are the ones that onMenuItemClick switches on.
    ActionMenuView menuView = (ActionMenuView) findViewById(R.id.settings);
    menuView.setOnMenuItemClickListener(this);
    Menu m = menuView.getMenu();
    m.add(Menu.NONE, 1, Menu.NONE, "Date & time settings");
    m.add(Menu.NONE, 2, Menu.NONE, "Message settings");
    m.add(Menu.NONE, 3, Menu.NONE, "Battery settings");
    // The notification item is only offered on API level 18 and above.
    if (Build.VERSION.SDK_INT >= 18) {
      m.add(Menu.NONE, 4, Menu.NONE, "Notification settings");
    }
    m.add(Menu.NONE, 10, Menu.NONE, "How it works");

    BackgroundActivity.applyBackground((ImageView) findViewById(R.id.background), null);

    // The help dialog opens on start until "edit_help_shown" is stored as true.
    if (!Prefs.getBoolean(this, "ui", "edit_help_shown", false)) {
      showDialog(DIALOG_EDIT_HELP);
    }
  }

  @Override
  public void onSingleTap (View view)
  {
    handleTap(view);
  }

  @Override
  public void onDoubleTap (View view)
  {
    handleTap(view);
  }

  /**
   * Single and double taps both end here. A tap on any view that is not one of the three editable
   * ones is ignored.
   */
  public final void handleTap (View view)
  {
    int dialogId;
    if (view == dateTimeView) {
      dialogId = DIALOG_EDIT_DATE_TIME;
    }
    else if (view == messageView) {
      dialogId = DIALOG_EDIT_LOCK_MSG;
    }
    else if (batteryHolder != null && view == batteryHolder.view) {
      dialogId = DIALOG_EDIT_BATTERY;
    }
    else {
      return;
    }
    showDialog(dialogId);
  }

  /**
   * Managed dialog ids, used by showDialog and onCreateDialog. They are separate from the menu
   * item ids.
   */
  private static final int DIALOG_EDIT_DATE_TIME = 601241;
  private static final int DIALOG_EDIT_LOCK_MSG = 601242;
  private static final int DIALOG_EDIT_BATTERY = 60323;
  private static final int DIALOG_EDIT_HELP = 60128;

  @Override
  public boolean onMenuItemClick (MenuItem item)
  {
    switch (item.getItemId()) {
      case 1:
        showDialog(DIALOG_EDIT_DATE_TIME);
        break;
      case 2:
        showDialog(DIALOG_EDIT_LOCK_MSG);
        break;
      case 3:
        showDialog(DIALOG_EDIT_BATTERY);
        break;
      case 4:
        // Until a notification area exists, the item asks for notification access instead of
        // opening area settings.
        if (notificationOverlay == null) {
          NotificationAccess.requestAccess((Context) this);
        }
        else {
          notificationOverlay.openSettings();
        }
        break;
      case 10:
        showDialog(DIALOG_EDIT_HELP);
        break;
    }
    // Every click counts as handled, even for ids that match no case.
    return true;
  }

  @Override
  public Dialog onCreateDialog (int id)
  {
    // With Activity managed dialogs, this runs only the first time an id is shown. Later calls
    // reuse that dialog, so it keeps the view that existed when it was first created.
    switch (id) {
      case DIALOG_EDIT_DATE_TIME:
        return new DateTimeSettingsDialog(this, dateTimeView);
      case DIALOG_EDIT_LOCK_MSG:
        return new MessageSettingsDialog(this, messageView);
      case DIALOG_EDIT_BATTERY:
        return new BatterySettingsDialog(this, getBatteryView());
      case DIALOG_EDIT_HELP:
        return new AlertDialog.Builder(this)
            .setTitle("How it works")
            .setMessage("- Drag to move items\n- Tap item to show settings\n- Drag to move settings")
            .setPositiveButton("OK, got it", new HelpDismissListener(this))
            .create();
    }
    // Ids with no case give null, and then no dialog is shown.
    return null;
  }

  @Override
  public void onResume ()
  {
    super.onResume();
    // Each of these views exists only when enabled in onCreate, so every call is null-guarded.
    // onPause stops the same two.
    if (dateTimeView != null) {
      dateTimeView.startUpdates();
    }
    if (batteryHolder != null) {
      batteryHolder.start();
    }

    // While locking is enabled, a stored area is used directly. Otherwise a global layout listener
    // is registered on the root, since free space can only be measured once the views have been
    // laid out.
    if (LockState.isEnabled()) {
      if (notificationOverlay == null) {
        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
        int[] freeArea = LockSettings.loadNotificationArea(this);
        if (freeArea != null) {
          notificationOverlay = new NotificationArea(root, toLayoutParams(freeArea));
        }
        else {
          root.getViewTreeObserver().addOnGlobalLayoutListener(
              new NotificationAreaLayoutListener(this, root));
        }
      }
    }
    else if (notificationOverlay != null) {
      AppUtils.removeFromParent(notificationOverlay.appView);
      notificationOverlay.appView = null;
      AppUtils.removeFromParent(notificationOverlay.appLabel);
      notificationOverlay.appLabel = null;
      AppUtils.removeFromParent(notificationOverlay.frame);
      notificationOverlay = null;
    }
  }

  /**
   * Reads the array as left, top, width and height. For example, {48, 600, 984, 1176} gives a 984
   * by 1176 box at margins (48, 600).
   */
  public static RelativeLayout.LayoutParams toLayoutParams (int[] freeArea)
  {
    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(freeArea[2], freeArea[3]);
    params.leftMargin = freeArea[0];
    params.topMargin = freeArea[1];
    return params;
  }

  @Override
  public void onPause ()
  {
    super.onPause();
    if (dateTimeView != null) {
      dateTimeView.stopUpdates();
    }
    if (batteryHolder != null) {
      batteryHolder.stop();
    }
  }

  /**
   * Returns null when no battery view was built. BatterySettingsDialog receives this value as is.
   */
  public BatteryView getBatteryView ()
  {
    return (batteryHolder != null ? batteryHolder.view : null);
  }

  // Places the notification area in the largest vertical gap left by the given views
  public static int[] computeFreeArea (RelativeLayout root,
                                       View notifAppView, View notifAppLabel)
  {
    Context context = root.getContext();
    Resources res = context.getResources();
    int hMargin = res.getDimensionPixelSize(R.dimen.default_app_notif_h_margin);
    // setLength is 48dp. It is kept clear at the top and bottom of the root, and a gap must exceed
    // twice this value to be used.
    int setLength = (int) AppUtils.dpToPx(context, 48);
    int[] bounds = new int[5];
    bounds[0] = hMargin;
    bounds[2] = root.getWidth() - 2 * hMargin;
    bounds[4] = hMargin;

    if (notifAppView != null && notifAppLabel != null) {
      View upper, lower;
      // Whichever view starts higher is upper, and whichever ends lower is lower. One view can be
      // both if it spans the other.
      if (notifAppView.getTop() < notifAppLabel.getTop()) {
        upper = notifAppView;
      }
      else {
        upper = notifAppLabel;
      }
      if (notifAppView.getBottom() > notifAppLabel.getBottom()) {
        lower = notifAppView;
      }
      else {
        lower = notifAppLabel;
      }
      // The three gaps are: above upper (less the top reserve), between the two views, and below
      // lower (less the bottom reserve).
      int[] spaces = new int[3];
      spaces[0] = upper.getTop() - setLength;
      spaces[1] = lower.getTop() - upper.getBottom();
      spaces[2] = root.getHeight() - setLength - lower.getBottom();
      // Worked example with setLength 144, root height 1920, app view 300 to 500 and label 520 to
      // 600. The gaps are 156, 20 and 1176, so index 2 wins. Since 1176 > 288, the area is 1176
      // tall starting at top 600.
      int biggest = indexOfMax(spaces);
      if (spaces[biggest] > setLength * 2) {
        bounds[3] = spaces[biggest];
        if (biggest == 0) {
          // For the gap above, the area ends at the top of upper and is as tall as the gap.
          bounds[1] = upper.getTop() - bounds[3];
        }
        else if (biggest == 1) {
          bounds[1] = upper.getBottom();
        }
        else if (biggest == 2) {
          bounds[1] = lower.getBottom();
        }
      }
      else {
        // If no gap is big enough, the default centered half-height box is used.
        fitVerticalBounds(bounds, root);
      }
    }
    else if (notifAppView != null || notifAppLabel != null) {
      // With only one of the two views present, that view is handled alone, with one gap above it
      // and one below.
      if (notifAppView == null) {
        notifAppView = notifAppLabel;
      }
      int[] spaces = new int[2];
      spaces[0] = notifAppView.getTop() - setLength;
      spaces[1] = root.getHeight() - setLength - notifAppView.getBottom();
      int biggest = indexOfMax(spaces);
      if (spaces[biggest] > setLength * 2) {
        bounds[3] = spaces[biggest];
        if (biggest == 0) {
          bounds[1] = notifAppView.getTop() - bounds[3];
        }
        else if (biggest == 1) {
          bounds[1] = notifAppView.getBottom();
        }
      }
      else {
        fitVerticalBounds(bounds, root);
      }
    }
    else {
      // With neither view present, the default centered box is used.
      fitVerticalBounds(bounds, root);
    }
    LockSettings.storeNotificationArea(context, bounds);
    return bounds;
  }

  /**
   * Makes the box half the root height and centers it vertically. For a root height of 1920, that
   * gives a height of 960 at top 480.
   */
  public static void fitVerticalBounds (int[] bounds, RelativeLayout root)
  {
    bounds[3] = root.getHeight() / 2;
    bounds[1] = (root.getHeight() - bounds[3]) / 2;
  }

  /**
   * Because the comparison is strict, ties keep the earlier index. An empty array throws, since
   * the first element is always read.
   */
  public static int indexOfMax (int[] array)
  {
    int index = 0;
    int biggest = array[0];
    for (int i = 1; i < array.length; i++) {
      if (biggest < array[i]) {
        biggest = array[i];
        index = i;
      }
    }
    return index;
  }

  /**
   * Each of these stays null until its view or area is built, and the methods above check for null
   * before use.
   */
  public DateTimeView dateTimeView;
  public TextView messageView;
  public BatteryController batteryHolder;
  public NotificationArea notificationOverlay;

  /**
   * Saves the absolute margins left by a drag. createBatteryHolder reads them back on the next
   * build.
   */
  public class BatteryPositionSaver
      implements DragEndListener
  {

    @Override
    public void onDragEnd (View view)
    {
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) view.getLayoutParams();
      Prefs.getPrefs(EditorActivity.this, "ui").edit()
          .putInt("battery_x", params.leftMargin)
          .putInt("battery_y", params.topMargin)
          .apply();
    }
  }

  public class MessagePositionSaver
      implements DragEndListener
  {

    @Override
    public void onDragEnd (View view)
    {
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) view.getLayoutParams();
      // Removing "msg_h" and "msg_v" leaves only the stored absolute margins to place the message
      // on the next build.
      Prefs.getPrefs(EditorActivity.this, "ui").edit()
          .putInt("msg_x", params.leftMargin)
          .putInt("msg_y", params.topMargin)
          .remove("msg_h")
          .remove("msg_v")
          .apply();
    }
  }

  /**
   * Picks a side from where the view's center falls. For example, with a parent width of 1080 and
   * a view spanning 700 to 900, the center 800 is past 540, so the side is right with margin 1080
   * − 900 = 180.
   */
  public class EdgeSnapListener
      implements DragEndListener
  {

    @Override
    public void onDragEnd (View view)
    {
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) view.getLayoutParams();
      boolean left;
      int sideMargin;
      if ((view.getLeft() + view.getRight()) / 2 <
          ((ViewGroup) view.getParent()).getWidth() / 2) {
        left = true;
        sideMargin = params.leftMargin;
      }
      else {
        left = false;
        sideMargin = ((ViewGroup) view.getParent()).getWidth() -
            (params.leftMargin + view.getWidth());
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = sideMargin;
        view.setLayoutParams(params);
      }
      // The side margin, the side flag and the top margin are handed over together. On the left
      // side the layout params are left as the drag set them.
      LockSettings.saveDateTimePosition(view.getContext(), sideMargin, left, params.topMargin);
    }
  }

  /**
   * The drag distance lives on the activity, so every DragTouchListener shares it. Each
   * ACTION_DOWN resets it.
   */
  public int dragDistance = 0;

  public interface DragEndListener
  {

    void onDragEnd (View view);
  }

  /**
   * Feeds every event to the tap detector and moves the view by changing its margins. A drag
   * starts only after the threshold is passed.
   */
  public class DragTouchListener
      implements View.OnTouchListener
  {

    public GestureDetector detector;
    public DragEndListener endListener;
    public int lastRawX;
    /**
     * The raw screen position from the previous event. It is updated after every event, so the
     * first move is measured from the down point.
     */
    public int lastRawY;
    public boolean dragging;

    public DragTouchListener (GestureDetector detector, DragEndListener endListener)
    {
      this.detector = detector;
      this.endListener = endListener;
    }

    @Override
    public boolean onTouch (View view, MotionEvent event)
    {
      // The detector sees the event before any drag handling, so taps are still recognized on
      // views that can be dragged.
      detector.onTouchEvent(event);
      int rawX = (int) event.getRawX();
      int rawY = (int) event.getRawY();
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          dragDistance = 0;
          dragging = false;
          break;
        case MotionEvent.ACTION_MOVE:
          // Movement is added up as |dx| + |dy|. For example, moves of (3, 4) and then (2, 2)
          // reach 7 and then 11, so dragging starts on the second move, and that move does not yet
          // shift the view.
          dragDistance += Math.abs(rawX - lastRawX) + Math.abs(rawY - lastRawY);
          if (dragging) {
            RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin += rawX - lastRawX;
            params.topMargin += rawY - lastRawY;
            view.setLayoutParams(params);
            lastRawX = rawX;
            lastRawY = rawY;
          }
          else if (dragDistance >= 10) {
            dragging = true;
            RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) view.getLayoutParams();
            int[] rules = params.getRules();
            // Replace rule-based placement with absolute margins so the view can be moved freely
            if (rules[RelativeLayout.CENTER_HORIZONTAL] != 0 ||
                rules[RelativeLayout.CENTER_VERTICAL] != 0 ||
                rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0 ||
                rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0) {
              // The view's current offset within its parent becomes its new left and top margins,
              // with the four rules and the right and bottom margins cleared. The view stays where
              // it appears, but from then on it moves by its margins alone.
              int[] layoutOnScreen;
              {
                int[] viewLocation = new int[2];
                view.getLocationOnScreen(viewLocation);
                int[] parentLocation = new int[2];
                ((View) view.getParent()).getLocationOnScreen(parentLocation);
                layoutOnScreen = new int[2];
                layoutOnScreen[0] = viewLocation[0] - parentLocation[0];
                layoutOnScreen[1] = viewLocation[1] - parentLocation[1];
              }
              params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
              params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
              params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
              params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
              params.rightMargin = 0;
              params.bottomMargin = 0;
              params.leftMargin = layoutOnScreen[0];
              params.topMargin = layoutOnScreen[1];
              view.setLayoutParams(params);
            }
            DragHighlight.setActive(view, true);
          }
          lastRawX = rawX;
          lastRawY = rawY;
          break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
          // Only a real drag triggers the end listener, so a plain tap never overwrites a stored
          // position.
          if (dragging) {
            DragHighlight.setActive(view, false);
            endListener.onDragEnd(view);
          }
          break;
      }
      lastRawX = rawX;
      lastRawY = rawY;
      // Returning true keeps the later events of the gesture coming to this listener and to the
      // detector.
      return true;
    }
  }

}
