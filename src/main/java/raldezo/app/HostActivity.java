package raldezo.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;

import app.quarirel.GestureBaseActivity;

import raldezo.gesture.R;

import util.Navigator;

/**
 * An activity whose screens are fragments in one R.id.fragments container, starting with
 * createStartFragment.
 */
public abstract class HostActivity extends GestureBaseActivity implements GuideFragment.ActionListener {

    public abstract Fragment createStartFragment();

    public abstract Fragment createPinFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentContainerView container = new FragmentContainerView(this);
        container.setId(R.id.fragments);
        setContentView(container);
        if (savedInstanceState == null) {
            Navigator.start(this, createStartFragment());
        }
    }
}
