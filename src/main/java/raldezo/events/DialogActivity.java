package raldezo.events;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity that hosts the app's screens and their dialogs.
 */
public abstract class DialogActivity extends AppCompatActivity {
}
