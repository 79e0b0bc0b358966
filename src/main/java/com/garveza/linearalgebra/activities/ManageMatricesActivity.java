/*
 * Shows every key in the default shared preferences as a selectable matrix preview in a grid, and
 * lets the user create, modify or delete matrices. Tapping a preview stores it in selectedMatrix
 * and rebuilds the options menu, which shows delete and modify only while something is selected.
 * From onCreate until onDestroy the activity listens for preference changes and passes each
 * changed key to the adapter. It skips them while isModifyLastButtonPressed is set after a modify.
 */
package com.garveza.linearalgebra.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garveza.linearalgebra.R;
import com.garveza.linearalgebra.adapters.MatrixPreviewAdapter;
import com.garveza.linearalgebra.custom.MatrixPreviewView;
import com.garveza.linearalgebra.utils.MatrixUtils;

import java.util.Arrays;

public class ManageMatricesActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Intent extra naming the matrix to edit; its presence is what puts CreateMatrixActivity into
     * edit mode.
     */
    public static final String MATRIX_NAME_KEY = "matrix-key-name";

    private MatrixPreviewView selectedMatrix;
    private MatrixPreviewAdapter mAdapter;
    private TextView noMatricesTextview;
    private GridView gridView;
    /**
     * Set when the last action was modify; while it is true, onSharedPreferenceChanged ignores
     * changes, and only create and delete clear it.
     */
    private boolean isModifyLastButtonPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_matrices);
        getSupportActionBar().setTitle(R.string.my_matrices_button);
        noMatricesTextview = (TextView) findViewById(R.id.no_matrices_textview);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Every stored preference key is treated as a matrix name; the copy turns the key set into
        // a String array for the adapter.
        Object[] tempKeys = prefs.getAll().keySet().toArray();
        String[] keys = Arrays.copyOf(tempKeys, tempKeys.length, String[].class);

        // Checked only once here; after this the listener toggles the empty-state text.
        if(keys.length == 0)
            noMatricesTextview.setVisibility(View.VISIBLE);

        prefs.registerOnSharedPreferenceChangeListener(this);

        gridView = (GridView) findViewById(R.id.select_matrix_gridview);
        mAdapter = new MatrixPreviewAdapter(this, keys);
        gridView.setAdapter(mAdapter);

        gridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Requests a menu rebuild so delete and modify can appear, and clears the previous
                // highlight so only one preview stays selected.
                invalidateOptionsMenu();
                if (selectedMatrix != null)
                    selectedMatrix.setSelected(false);
                selectedMatrix = (MatrixPreviewView) view;
                selectedMatrix.setSelected(true);
            }
        });
    }

    public void openCreateMatrix(View view) {
        if(selectedMatrix != null)
            selectedMatrix.setSelected(false);
        // Cleared so the save made on the create screen reaches the listener and shows up in the
        // grid.
        isModifyLastButtonPressed = false;
        Intent intent = new Intent(this, CreateMatrixActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        // Rebuilding the menu on each start matches it to the selection, which onStop clears.
        invalidateOptionsMenu();
        super.onStart();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override protected void onStop() {
        super.onStop();
        // Clears every highlight and the selection on leaving, so returning shows no stale
        // selection and no delete or modify items.
        mAdapter.deselectAll();
        selectedMatrix = null;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.manage_menu, menu);

        MenuItem deleteMenuItem = menu.findItem(R.id.action_delete);
        MenuItem modifyMenuItem = menu.findItem(R.id.action_modify);

        if(selectedMatrix == null) {
            deleteMenuItem.setVisible(false);
            modifyMenuItem.setVisible(false);
        }
        else {
            deleteMenuItem.setVisible(true);
            modifyMenuItem.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_delete:
                // Cleared first so any preference change from deleting still reaches the listener,
                // which updates the empty-state text.
                isModifyLastButtonPressed = false;
                MatrixUtils.deleteMatrix(this,
                        selectedMatrix.getMatrixName());
                ((MatrixPreviewAdapter) gridView.getAdapter())
                        .removeMatrix(selectedMatrix.getMatrixName());
                // With the selection gone, the rebuilt menu hides delete and modify.
                selectedMatrix = null;
                invalidateOptionsMenu();
                return true;
            case R.id.action_modify:
                // Set so the listener skips changes while the matrix is being edited.
                isModifyLastButtonPressed = true;
                Intent intent = new Intent(this, CreateMatrixActivity.class);
                intent.putExtra(MATRIX_NAME_KEY, selectedMatrix.getMatrixName());
                startActivity(intent);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if(!isModifyLastButtonPressed) {
            MatrixPreviewAdapter adapter = (MatrixPreviewAdapter) gridView.getAdapter();
            // Lets the adapter add or drop the changed key, then shows the empty-state text only
            // when no matrices remain.
            adapter.updateChange(key);
            if(adapter.getCount() == 0) {
                noMatricesTextview.setVisibility(View.VISIBLE);
            } else {
                noMatricesTextview.setVisibility(View.GONE);
            }
        }
    }

}
