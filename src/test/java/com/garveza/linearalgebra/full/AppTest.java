package com.garveza.linearalgebra.full;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.garveza.linearalgebra.full.utils.MatrixUtils;
import com.garveza.math.matrix.Matrix;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Shared by the screen tests: saving matrices through the app and opening screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String str(int id) {
        return ctx().getString(id);
    }

    /** Row-major entries of a rows x cols matrix. */
    protected static Matrix m(int rows, int cols, String... entries) {
        return new Matrix(entries, rows, cols);
    }

    protected static void save(String name, int rows, int cols, String... entries) {
        MatrixUtils.saveMatrix(ctx(), name, m(rows, cols, entries));
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(ctx(), type));
    }

    protected static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Back closes the open math keyboard first, and leaves the screen only at the second press. */
    protected static void assertBackClosesKeyboardFirst(Activity a) {
        org.junit.Assert.assertTrue(shown(a, R.id.math_keyboard));
        a.onBackPressed();
        org.junit.Assert.assertFalse(shown(a, R.id.math_keyboard) || a.isFinishing());
        a.onBackPressed();
        org.junit.Assert.assertTrue(a.isFinishing());
    }

    /** The class name of the activity that the screen started last, or null. */
    protected static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Clicks the keys with these labels, one after another, on the screen's math keyboard. */
    protected static void press(Activity a, String... labels) {
        for (String label : labels) {
            key(a, label).performClick();
        }
    }

    protected static View key(Activity a, String label) {
        return find(a.findViewById(R.id.math_keyboard),
                v -> v instanceof android.widget.Button && ((android.widget.Button) v).getText().toString().equals(label));
    }

    /** The first view in the tree under v that matches. */
    protected static View find(View v, java.util.function.Predicate<View> matches) {
        if (matches.test(v)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), matches);
                if (found != null) return found;
            }
        }
        return null;
    }
}
