package raldezo.gesture;

import android.os.Bundle;

import base.BaseActivity;

public class GestureActivity extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also called from the application; only the first call builds the manager.
        GestureApp.initialize(this);
    }
}
