/*
 * Activity that, on creation, builds the shared app manager unless one already exists.
 */
package raldezo.gesture;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class GestureActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GestureApp.initialize(this);
    }
}
