/*
 * Groups several PinUI objects behind one PinUI: each lifecycle and match callback is forwarded to
 * every child, in the order the children were added. An empty composite ignores every call.
 * PinUI.create fills the children list, and removeDeadPinUIs prunes it.
 */
package app.pinui;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * A compound PIN UI composed of multiple elements.
 */
public final class CompositePinUI extends PinUI {
    public final ArrayList children = new ArrayList<>();

    /**
     * There is no duplicate check, so a child added twice receives every event twice.
     */
    public final void add(PinUI e) {
        children.add(e);
    }

    @Override
    public final void onDestroy() {
        for (PinUI child : (ArrayList<PinUI>) children) {
            child.onDestroy();
        }
    }

    @Override
    public final void onDestroyView() {
        for (PinUI child : (ArrayList<PinUI>) children) {
            child.onDestroyView();
        }
    }

    @Override
    public final void onMatch() {
        for (PinUI child : (ArrayList<PinUI>) children) {
            child.onMatch();
        }
    }

    @Override
    public final void onMismatch() {
        for (PinUI child : (ArrayList<PinUI>) children) {
            child.onMismatch();
        }
    }

    @Override
    public final void onViewCreated(Fragment fragment, View view) {
        for (PinUI child : (ArrayList<PinUI>) children) {
            child.onViewCreated(fragment, view);
        }
    }
}
