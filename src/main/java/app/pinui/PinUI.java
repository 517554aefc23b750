package app.pinui;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.util.DialogBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * PIN UI is a custom UI shown together with the PIN keypad. The class names of the UIs to use
 * are stored under the key "ui" for the fragment.
 */
public abstract class PinUI {
    /**
     * "ui" holds class names separated by ';'. One name yields that instance, several yield a
     * CompositePinUI. A missing or empty value, or any reflection failure, yields null for the
     * whole set.
     */
    public static PinUI create(Fragment fragment, PinUI existing) {
        try {
            String ui = (String) DialogBuilder.getArgument(fragment, "ui", null);
            if (!TextUtils.isEmpty(ui)) {
                String[] s = ui.split(";");
                // Existing instances are reused by class name, so they survive view recreation.
                if (s.length == 1) {
                    return getOrInstantiate(s[0], existing);
                } else {
                    CompositePinUI composite = new CompositePinUI();
                    for (String string : s) {
                        composite.add(getOrInstantiate(string, existing));
                    }
                    return composite;
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException |
                 IllegalAccessException | InstantiationException ignored) {
        }
        return null;
    }


    public static void addPinUI(Fragment fragment, Class<? extends PinUI> clazz) {
        String uiList = (String) DialogBuilder.getArgument(fragment, "ui", null);
        // The separator must stay ';' to match the split in create. Adding the same class twice
        // stores it twice.
        DialogBuilder.putArgument(fragment, "ui", TextUtils.isEmpty(uiList) ?
            clazz.getName() : new StringBuilder(uiList).append(";").append(clazz.getName()).toString());
    }

    /**
     * Returns the instance of the named PinUI class held by {@code existing}, or a new one.
     *
     * @param clazzName Name of the PinUI subclass to instantiate.
     * @param existing  Existing PinUI to reuse, or {@code null}.
     * @return A PinUI instance of class {@code clazzName}.
     * @throws ClassNotFoundException    If clazzName cannot be resolved.
     * @throws NoSuchMethodException     If the class cannot be instantiated.
     * @throws InvocationTargetException If the class cannot be instantiated.
     * @throws IllegalAccessException    If the class cannot be instantiated.
     * @throws InstantiationException    If the class cannot be instantiated.
     */
    public static PinUI getOrInstantiate(String clazzName, PinUI existing) throws ClassNotFoundException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // In a composite, the first child whose class name matches wins.
        if (existing != null) {
            PinUI only;
            if (existing instanceof CompositePinUI) {
                only = null;
                for (PinUI pinUI : (ArrayList<PinUI>) ((CompositePinUI) existing).children) {
                    if (clazzName.equals(pinUI.getClass().getName())) {
                        only = pinUI;
                        break;
                    }
                }
            } else {
                only = existing.getClass().getName().equals(clazzName) ? existing : null;
            }
            if (only != null) {
                return only;
            }
        }
        Object[] args = new Object[]{};
        // The class must be loadable by Class.forName, and it is built from an empty argument
        // array.
        return (PinUI) Class.forName(clazzName).getDeclaredConstructor().newInstance(args);
    }

    public static void onRecoveryPasswordConfirmed(Fragment restore) {
        String id = DialogBuilder.getBackStackName(restore);
        FragmentManager fm = restore.requireActivity().getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        // Walks the back stack from the top and takes the entry just below the one named id. If id
        // is absent or at the bottom, c stays null and nothing is notified.
        Fragment c = null;
        // the fragment of the back stack entry below the one named id
        for (int currentIndex = count; --currentIndex >= 0; ) {
            if (id.equals(fm.getBackStackEntryAt(currentIndex).getName())) {
                if (--currentIndex >= 0) {
                    String nextName = fm.getBackStackEntryAt(currentIndex).getName();
                    c = fm.findFragmentByTag(nextName);
                }
                break;
            }
        }
        // Also false when c is null.
        if (c instanceof PinUIProvider) {
            PinUI pui = ((PinUIProvider) c).getPinUI();
            if (pui != null) {
                pui.onRecoveryPasswordConfirmed();
            }
        }
    }

    /**
     * An option to respond to a match.
     */
    public abstract void onMatch();

    /**
     * An option to respond to failed match.
     */
    public abstract void onMismatch();

    public void onRecoveryPasswordConfirmed() {
    }

    public abstract void onViewCreated(Fragment fragment, View view);

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    /**
     * Set only by setDead and never cleared.
     */
    private boolean mDead = false;

    public void setDead() {
        mDead = true;
    }

    public boolean isDead() {
        return mDead;
    }

    /**
     * Drops dead children. A composite left with one child returns that child, and an empty one
     * returns null. Callers should keep the returned value.
     */
    public static PinUI removeDeadPinUIs(PinUI ui) {
        if (ui == null) {
            return null;
        }
        if (ui instanceof CompositePinUI) {
            CompositePinUI cui = (CompositePinUI) ui;
            for (Iterator<PinUI> iter = cui.children.iterator();
                 iter.hasNext(); ) {
                if (iter.next().isDead()) {
                    iter.remove();
                }
            }
            if (cui.children.isEmpty()) {
                return null;
            } else if (cui.children.size() == 1) {
                return (PinUI) cui.children.get(0);
            } else {
                return ui;
            }
        } else if (ui.isDead()) {
            return null;
        } else {
            return ui;
        }
    }
}
