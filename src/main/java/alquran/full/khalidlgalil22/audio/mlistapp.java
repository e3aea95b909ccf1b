package alquran.full.khalidlgalil22.audio;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Named by Home's first listener on "startapp", which a later listener replaces, so nothing opens
 * this screen.
 */
public class mlistapp extends AppCompatActivity {
}
