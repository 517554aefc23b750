/*
 * Lets the user restyle a lock-screen clock by tapping its time, date or AM/PM text, or the
 * background, which falls back to the time. Each tap opens ClockOptionsDialog, whose toggle group
 * picks the text view being edited. Its buttons lead to color, size and font sub-dialogs, and when
 * one of those closes it reopens the options dialog for the same view id. Edits set dirty, and a
 * back press then shows ClockSaveDialog. saveClockStyle writes the styling as JSON to a cache file
 * and closes the screen.
 */
package app.quarirel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.ScreenAds;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

import lanroro.base.ColorPicker;

import raldezo.base.ext.Clock;
import raldezo.core.LockerApp;
import raldezo.gesture.R;

import ads.BackPressHandler;
import ads.FragmentCallbacks;
import raldezo.events.DialogActivity;
import storage.CacheFiles;
import androidx.constraintlayout.widget.ConstraintLayout;
import links.AppLinks;
import listeners.ClickListener;
import app.util.AppUtils;
import app.util.DialogBuilder;
import app.view.FontProvider;

public class ClockFragment extends Fragment
		implements View.OnClickListener, BackPressHandler, FragmentCallbacks {

	/**
	 * Keeps the leading children of the shared layout, replaces the rest with a ColorPicker, and
	 * uses SelectionListener mode 0 so that the checked text view supplies the picker's starting
	 * color and receives its changes.
	 */
	public static class ColorPickerDialog extends SettingsDialogBase {
		public static final int DEFAULT_ID;

		static {
			DEFAULT_ID = 0;
		}

		@Override
		public ViewGroup buildContent () {
			ViewGroup root = (ViewGroup) getLayoutInflater()
					.inflate(LAYOUT_ID, null);
			// Removes every child from index LIST_INDEX on; with five children, indices 2 to 4 go
			// and children 0 and 1 stay, so the toggle group looked up below must be one of those
			// two.
			root.removeViews(LIST_INDEX, root.getChildCount() - LIST_INDEX);
			ColorPicker colorPicker = new ColorPicker(root.getContext(), null);
			root.addView(colorPicker);
			Fragment fragment = getClockFragment();
			// With no parent clock screen or no view, the picker is returned without any selection
			// wiring.
			if (fragment == null)
				return root;
			View anchor = fragment.getView();
			if (anchor == null)
				return root;
			MaterialButtonToggleGroup toggleGroup = root.findViewById(R.id.group);
			// The listener is added before check so that checking the initial button runs it and
			// seeds the picker.
			toggleGroup.addOnButtonCheckedListener(new SelectionListener(colorPicker, anchor, fragment, 0));
			// The id argument is the view id of the clock text to edit; unboxing throws if it was
			// never put.
			toggleGroup.check((Integer) getArguments().get("id"));
			return root;
		}
	}

	/**
	 * When a sub-dialog closes for any reason, it reopens the options dialog for the same view id,
	 * so the user returns to the main menu.
	 */
	public abstract static class SettingsDialogBase extends BaseSettingsDialog {

		@Override
		public void onDismiss (DialogInterface dialog) {
			super.onDismiss(dialog);
			ClockFragment fragment = getClockFragment();
			if (fragment != null)
				fragment.showOptionsDialog((Integer) getArguments().get("id"));
		}
	}

	/**
	 * Subclasses supply their content through buildContent, and this class wraps it in a
	 * DraggableDialog bound to the parent fragment's clock, so these dialogs have to be shown from
	 * a ClockFragment's child fragment manager.
	 */
	public abstract static class BaseSettingsDialog extends DialogFragment {
		/**
		 * LIST_INDEX is how many leading children of the shared layout the sub-dialogs keep before
		 * adding their own content.
		 */
		protected static final int LAYOUT_ID = R.layout.clks,
						LIST_INDEX = 2;

		public abstract ViewGroup buildContent ();

		/** The clock screen that shows this dialog, or null once it is gone. */
		public ClockFragment getClockFragment () {
			return (ClockFragment) getParentFragment();
		}

		@Override
		public Dialog onCreateDialog (Bundle savedInstanceState) {
			// Unlike buildContent, this reads the parent's view with no null check, so it needs
			// that view to exist when the dialog is created.
			return new DraggableDialog(requireActivity(),
					(Clock) getParentFragment().getView().findViewById(R.id.clock),
					buildContent());
		}
	}

	/**
	 * The options menu: ClockOptionListener fills the layout for the checked text view, and the
	 * color, size and font buttons each get a ToggleClickListener with index 0, 1 or 2 and the
	 * toggle group.
	 */
	public static class ClockOptionsDialog extends BaseSettingsDialog
			implements AdapterView.OnItemClickListener {

		public static final int DEFAULT_ID = 0;

		@Override
		public ViewGroup buildContent () {
			ViewGroup root = (ViewGroup) getLayoutInflater()
					.inflate(R.layout.clks, null);
			MaterialButtonToggleGroup toggleGroup = root.findViewById(R.id.group);
			toggleGroup.addOnButtonCheckedListener(new ClockOptionListener(this, root, 0));
			toggleGroup.check((Integer) getArguments().get("id"));
			root.findViewById(android.R.id.button1).setOnClickListener(
					new ClickListener(this, 7));
			root.findViewById(R.id.color).setOnClickListener(
					new ToggleClickListener(this, toggleGroup, 0));
			root.findViewById(R.id.size).setOnClickListener(
					new ToggleClickListener(this, toggleGroup, 1));
			root.findViewById(R.id.font).setOnClickListener(
					new ToggleClickListener(this, toggleGroup, 2));
			return root;
		}

		/**
		 * Ten positions, listed clockwise from the top left; the chosen list index is passed
		 * unchanged to setDatePosition or setAmPosition in onItemClick.
		 */
		public void setupPositionMenu (View parent, int viewId,
				String selected, int selectedIndex) {
			setupDropdown(parent, viewId, selected, selectedIndex,
					"Top left", "Top", "Top right", "Right top",
					"Right bottom", "Bottom right", "Bottom", "Bottom left",
					"Left bottom", "Left top");
		}

		/**
		 * The key is stored on the adapter so that onItemClick knows which clock property this
		 * list drives; a selectedPosition of -1 leaves the field empty.
		 */
		public void setupDropdown (View parent, int viewId,
				String key, int selectedPosition, String... items) {
			ObjectSpinnerAdapter adapter = new ObjectSpinnerAdapter(
					parent.getContext(), items);
			adapter.selected = key;

			AutoCompleteTextView textView =
					parent.findViewById(viewId);
			textView.setAdapter(adapter);
			// Lists longer than four entries are capped at four small rows; rows 48 px high, for
			// example, give a 192 px dropdown.
			if (items.length > 4) {
				Context context = parent.getContext();
				float itemHeight = AppUtils.getThemeDimension(context,
						android.R.attr.listPreferredItemHeightSmall);
				textView.setDropDownHeight((int) (4 * itemHeight));
			}
			if (selectedPosition != -1)
				textView.setText(items[selectedPosition], false);
			textView.setOnItemClickListener(this);
		}

		/**
		 * Shows a sub-dialog of the given class for the view id and then dismisses this one; the
		 * class needs a no-argument constructor for newInstance.
		 */
		public void showDialogOfClass (Class clazz, int id) {
			// show would fail once state is saved, and a second fragment in the parent manager
			// means another dialog is already up.
			if (isStateSaved())
				return;
			if (getParentFragmentManager().getFragments().size() > 1)
				return;
			try {
				DialogFragment dialog = (DialogFragment) clazz.newInstance();
				DialogBuilder.putArgument(dialog, "id", id);
				dialog.show(getParentFragmentManager(), null);
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onItemClick (AdapterView parent, View v,
				int position, long id) {
			ClockFragment fragment = getClockFragment();
			if (fragment == null)
				return;
			View anchor = fragment.getView();
			if (anchor == null)
				return;
			Clock clock = anchor.findViewById(R.id.clock);
			ObjectSpinnerAdapter adapter = (ObjectSpinnerAdapter) parent.getAdapter();
			if ("df".equals(adapter.selected)) {
				clock.setDateFormat(position);
				clock.updateTime();
			} else if ("dp".equals(adapter.selected)) {
				clock.setDatePosition(position);
				clock.requestLayout();
			} else if ("ap".equals(adapter.selected)) {
				clock.setAmPosition(position);
				clock.requestLayout();
			}
			fragment.dirty = true;
		}
	}

	/**
	 * Asks about unsaved changes on back press; the host activity must be a DialogActivity, and
	 * both button listeners get the parent clock screen.
	 */
	public static class ClockSaveDialog extends DialogFragment {
		public static final int DEFAULT_ID = 0;

		@Override
		public Dialog onCreateDialog (Bundle savedInstanceState) {
			ClockFragment fragment = (ClockFragment) getParentFragment();
			DialogActivity activity = (DialogActivity) getActivity();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(builder.getContext().getText(R.string.dtq));
			return builder
				.setNegativeButton(R.string.dtd, new ConfirmDialogClickListener(activity, fragment, 0))
				.setPositiveButton(R.string.save, new DialogActionListener(fragment, 0))
				.create();
		}
	}

	/**
	 * Shows the fonts in a list; tapping a row applies that font to previewView and records it in
	 * the parent's selections under that view's id.
	 */
	public static class FontPickerDialog extends SettingsDialogBase implements
			View.OnClickListener {

		public static final int INITIAL_SELECTION = 0;
		public TextView previewView;

		@Override
		public ViewGroup buildContent () {
			ViewGroup root = (ViewGroup) getLayoutInflater().inflate(LAYOUT_ID, null);
			root.removeViews(LIST_INDEX, root.getChildCount() - LIST_INDEX);
			RecyclerView recyclerView = (RecyclerView) AppUtils.inflateChild(root, R.layout.rv);
			recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
			recyclerView.setHasFixedSize(true);
			recyclerView.setAdapter(new FontAdapter(this));

			ClockFragment fragment = getClockFragment();
			if (fragment == null)
				return root;
			View anchor = fragment.getView();
			if (anchor == null)
				return root;
			MaterialButtonToggleGroup toggleGroup = root.findViewById(R.id.group);
			toggleGroup.addOnButtonCheckedListener(new FontPickerListener(this, anchor, recyclerView, fragment));
			toggleGroup.check((Integer) getArguments().get("id"));
			// limit the list to half of the screen height
			int desiredHeight = (int) (0.5F * anchor.getHeight());
			FontAdapter adapter = (FontAdapter) recyclerView.getAdapter();
			final int n = adapter.getItemCount();
			// An empty font list is left at its natural size, and no sample row is inflated.
			if (n == 0)
				return root;
			// Measures one sample row off screen and treats every row as that height.
			View exemplar = adapter.inflateHolder(recyclerView).itemView;
			int totalHeight = AppUtils.measureView(exemplar)[1];
			int desiredItems = (int) (desiredHeight / (float) totalHeight);
			if (n > desiredItems)
				recyclerView.getLayoutParams().height = desiredItems * totalHeight;
			return root;
		}

		@Override
		public void onClick (View v) {
			// Clicks are ignored until a target text view has been chosen.
			if (previewView == null)
				return;
			// Each row's tag holds its adapter position, and its parent is the RecyclerView.
			int position = (int) v.getTag();
			ViewGroup parent = (ViewGroup) v.getParent();
			FontAdapter adapter = (FontAdapter) ((RecyclerView) parent).getAdapter();
			FontProvider font = (FontProvider) adapter.fonts.get(position);

			AppLinks.applyFont(previewView, font);
			int selected = adapter.selectedPosition;
			// Only a changed selection refreshes rows, using payload 0 for a partial rebind; when
			// nothing was selected before (-1), only the new row is refreshed.
			if (position != selected) {
				adapter.selectedPosition = position;
				if (selected != -1)
					adapter.notifyItemChanged(selected, 0);
				if (adapter.selectedPosition != -1)
					adapter.notifyItemChanged(adapter.selectedPosition, 0);
			}
			ClockFragment fragment = getClockFragment();
			fragment.selections.put(previewView.getId(), font);
			fragment.dirty = true;
		}
	}

	/**
	 * Adds the size editor below the kept children; mode 1 of SelectionListener fills the field
	 * with the checked view's size, and the editor action and the two chips adjust it.
	 */
	public static class TextSizeDialog extends SettingsDialogBase {
		public static final int DEFAULT_STYLE = 0;
		public TextView sizeView;

		@Override
		public ViewGroup buildContent () {
			ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.clks, null);
			root.removeViews(LIST_INDEX, root.getChildCount() - LIST_INDEX);
			getLayoutInflater().inflate(R.layout.cks, root, true);

			ClockFragment fragment = getClockFragment();
			if (fragment == null)
				return root;
			View anchor = fragment.getView();
			if (anchor == null)
				return root;
			EditText editText = root.findViewById(R.id.edit);
			editText.setOnEditorActionListener(
					new TextSizeEditorListener(this, fragment));

			MaterialButtonToggleGroup toggleGroup = root.findViewById(R.id.group);
			toggleGroup.addOnButtonCheckedListener(new SelectionListener(this, anchor, editText, 1));
			toggleGroup.check((Integer) getArguments().get("id"));

			root.findViewById(R.id.chip).setOnClickListener(
					new TextSizeStepListener(this, editText, fragment, 0));
			root.findViewById(R.id.chip2).setOnClickListener(
					new TextSizeStepListener(this, editText, fragment, 1));
			return root;
		}
	}

	/**
	 * Makes a back press prompt and lets saveClockStyle write; onViewCreated clears it.
	 */
	public boolean dirty;
	/**
	 * Maps text view ids to chosen fonts; it is null outside the lifetime of the view.
	 */
	public HashMap selections;
	/**
	 * While false, every onViewCreated registers a DeferredClickListener for the next global
	 * layout.
	 */
	public boolean layoutDone;

	/**
	 * Writes only when dirty, but closes the screen whenever the view exists. Referenced ids are
	 * taken in the order time, date, AM/PM. Only the time view's constraint biases are saved, and
	 * text sizes are in pixels.
	 */
	public static void saveClockStyle (ClockFragment fragment) {
		View root = fragment.getView();
		if (root == null)
			return;
		if (fragment.dirty) {
			Clock clock = root.findViewById(R.id.clock);
			HashMap hashMap = fragment.selections;
			View container = (View) clock.getParent();
			int[] ids = clock.getReferencedIds();
			TextView timeView = container.findViewById(ids[0]);
			TextView dateView = container.findViewById(ids[1]);
			TextView amPmView = container.findViewById(ids[2]);
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) timeView.getLayoutParams();
			try {
				JSONObject jsonObject = new JSONObject()
						.put("th", params.horizontalBias)
						.put("tv", params.verticalBias)
						.put("tc", timeView.getCurrentTextColor())
						.put("ts", timeView.getTextSize())
						.put("dp", clock.getDatePosition())
						.put("df", clock.getDateFormat())
						.put("dc", dateView.getCurrentTextColor())
						.put("ds", dateView.getTextSize())
						.put("ap", clock.getAmPosition())
						.put("af", clock.use24Hour != null ? clock.use24Hour.booleanValue()
								: DateFormat.is24HourFormat(clock.getContext()))
						.put("ac", amPmView.getCurrentTextColor())
						.put("as", amPmView.getTextSize());
				// Adds the font recorded in selections for each view under its own key.
				AppLinks.putViewState(timeView, hashMap, "tt", jsonObject);
				AppLinks.putViewState(dateView, hashMap, "dt", jsonObject);
				AppLinks.putViewState(amPmView, hashMap, "at", jsonObject);

				File file = CacheFiles.openCacheFile(
						clock.getContext(), "10566930");
				AppUtils.writeBytes(jsonObject.toString().getBytes(
						StandardCharsets.UTF_8), file, false);
			} catch (Exception e) {
				// A failed write is printed and the screen still closes.
				e.printStackTrace();
			}
		}
		ScreenAds.closeScreen(fragment, fragment);
	}

	/**
	 * Skipped after state is saved, because showing a dialog then throws IllegalStateException.
	 */
	public void showOptionsDialog (int id) {
		if (isStateSaved())
			return;
		DialogFragment dialog = new ClockOptionsDialog();
		DialogBuilder.putArgument(dialog, "id", id);
		dialog.show(getChildFragmentManager(), null);
	}

	@Override
	public boolean onBackPressed () {
		// Returning true consumes the back press while the save prompt is shown; clean state lets
		// default handling go ahead.
		if (dirty) {
			new ClockSaveDialog().show(getChildFragmentManager(), null);
			return true;
		}
		return false;
	}

	@Override
	public void onClick (View v) {
		// Taps are ignored while any child dialog is open, so dialogs never stack.
		if (!getChildFragmentManager().getFragments().isEmpty())
			return;
		int id = v.getId();
		// For example, tapping the background edits the time.
		if (id == -1) // view without an id
			id = R.id.time;
		showOptionsDialog(id);
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLinks.setEventsEnabled(this, true);
		return inflater.inflate(R.layout.clk, container, false);
	}

	@Override
	public void onDestroyView () {
		super.onDestroyView();
		AppLinks.setEventsEnabled(this, false);
		selections = null;
	}

	@Override
	public void onViewCreated (View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		ImageView imageView = root.findViewById(R.id.image);
		LockerApp.createHost(imageView.getContext()).showWallpaper(imageView,
				"c", -7829368);

		Clock clock = root.findViewById(R.id.clock);
		selections = new HashMap<>();
		AppLinks.restoreState(clock, selections);
		// put clickable listeners
		int[] ids = clock.getReferencedIds();
		// Every referenced text view and the root share this click handler, and the clicked view
		// id becomes the dialog's id argument.
		for (int i : ids)
			root.findViewById(i).setOnClickListener(this);
		root.setOnClickListener(this);
		if (!layoutDone)
			root.getViewTreeObserver().addOnGlobalLayoutListener(
					new DeferredClickListener(this, root));
		// Cleared after setup, so a freshly created view starts with nothing to save.
		dirty = false;
	}

	@Override
	public void onFragmentManager (FragmentActivity manager) {
		ScreenAds.showInterstitial(manager);
	}

	@Override
	public void onFragmentAttached (Fragment fragment) {
		ScreenAds.closeScreen(this, fragment);
	}
}
