/*
 * Drives the settings, about and help screens the way a user reaches them: it picks an item in the
 * main activity's options menu, then builds whatever activity that choice started. The settings
 * test also checks that a changed preference reaches the results screen. It sets the precision on
 * the live preference fragment, stores a one-by-one matrix, opens a transpose and expects a
 * decimal where a fraction would be. The about and help tests only search the shown view tree for
 * expected texts.
 */
package com.garveza.linearalgebra.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.garveza.linearalgebra.BuildConfig;
import com.garveza.linearalgebra.full.activities.MainActivity;
import com.garveza.linearalgebra.full.activities.ResultsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Settings, About and Help, each opened from the main menu. */
public class OtherScreensTest extends AppTest {

    /**
     * Selects the item on a freshly opened main activity, then turns the intent it started into a
     * fully set-up activity of the named class. If the item starts nothing, getNextStartedActivity
     * returns null and the call fails. A class name that cannot be loaded is rethrown as an
     * AssertionError, so callers need not declare the checked exception.
     */
    private static Activity fromMenu(int item) {
        MainActivity main = open(MainActivity.class);
        main.onOptionsItemSelected(new RoboMenuItem(item));
        Intent intent = shadowOf(main).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void settingsChooseTheNumberFormat() {
        AppCompatActivity a = (AppCompatActivity) fromMenu(R.id.action_settings);
        idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ListPreference precision = fragment.findPreference(str(R.string.number_precision_pref_key));
        // These are the defaults before any change: auto precision, degrees and cartesian form.
        assertEquals("auto", precision.getValue());
        // Setting the value through the preference writes it to the shared preferences that the
        // results screen opened below reads, so 1/2 is then shown as 0.5.
        precision.setValue("decimal_always");
        ListPreference unit = fragment.findPreference(str(R.string.angle_unit_pref_key));
        assertEquals("degrees", unit.getValue());
        assertEquals("cartesian", ((ListPreference) fragment.findPreference(
                str(R.string.complex_number_representation_pref_key))).getValue());
        // Makes every AsyncTask run inline on the calling thread, so the result is already
        // computed once the results activity has been opened.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        save("H", 1, 1, "1/2");
        Activity result = open(ResultsActivity.class, new Intent(ctx(), ResultsActivity.class)
                .putExtra("operation-key", str(R.string.transpose_name)).putExtra("matrix-names-key", new String[]{"H"}));
        assertTrue(text(result, R.id.results_mathview).contains("0.5"));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        Activity a = fromMenu(R.id.action_info);
        assertNotNull(find(a.getWindow().getDecorView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().equals(str(R.string.app_name))));
        // Only containment of the build's version name is checked, so the test holds for any
        // release.
        assertTrue(text(a, R.id.version_textview).contains(BuildConfig.VERSION_NAME));
    }

    @Test
    public void helpShowsTheHelpText() {
        AppCompatActivity a = (AppCompatActivity) fromMenu(R.id.action_help);
        assertEquals(str(R.string.help_button), a.getSupportActionBar().getTitle());
        assertNotNull(find(a.getWindow().getDecorView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().equals(str(R.string.help_text))));
    }
}
