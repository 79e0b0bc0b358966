/*
 * Lets the user pick an operation from a spinner and select the saved matrices it needs from a
 * list, then opens the results screen with the operation name, the chosen matrix names, and a
 * scalar or exponent when the operation takes one. The list of selected names is handed to
 * MatrixAdapter's constructor; the activity trims that list whenever the operation's operand count
 * drops, and enables the calculate button only once enough matrices are picked. A custom math
 * keyboard stands in for the system keyboard on the scalar field, wired through an input
 * connection built in onCreate. On its first run it also moves matrices stored as JSON strings in
 * the default preferences into a separate registry preferences file, guarded by a one-time flag.
 */
package com.garveza.linearalgebra.full.activities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.garveza.linearalgebra.full.R;
import com.garveza.linearalgebra.full.adapters.MatrixAdapter;
import com.garveza.linearalgebra.full.custom.MathKeyboard;
import com.garveza.linearalgebra.full.model.Operation;
import com.garveza.linearalgebra.full.model.Operations;
import com.garveza.linearalgebra.full.utils.AndroidUtils;
import com.garveza.linearalgebra.full.utils.MatrixUtils;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.numbers.Complex;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

/**
 * Acts as listener for the operation spinner, for clicks on matrix rows, and for changes in the
 * adapter's matrix count.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, MatrixAdapter.OnItemClickListener, MatrixAdapter.OnRecyclerviewStateChanged {

    /**
     * Keys for the extras put on the ResultsActivity intent (operation, matrix names, exponent,
     * scalar) and for the default-preference entries written by the one-time registry migration
     * (the name list and its done flag).
     */
    public static final String OPERATION_KEY = "operation-key";
    public static final String MATRIX_NAMES_KEY = "matrix-names-key";
    public static final String MATRIX_REGISTRY_KEY = "matrix-registry-key";
    public static final String MATRIX_REGISTRY_REFACTOR = "matrix-registry-refactor";
    public static final String EXPONENT_KEY = "exponent-key";
    public static final String SCALAR_KEY = "scalar-key";

    /**
     * Picked matrix names, oldest first; removeExcessSelectedMatrices drops from index 0, so the
     * earliest picks are the ones discarded when an operation needs fewer operands.
     */
    private ArrayList<String> selectedMatrices;
    /**
     * Operation chosen before the current spinner change; onItemSelected compares it with the new
     * choice to decide whether the scalar field should grow or shrink.
     */
    private String lastSelectedOperationName;
    private Spinner operationSpinner;
    private MatrixAdapter matrixAdapter;
    private TextView selectPrompt;
    private TextView noMatricesTextview;
    private TextInputLayout scalarInputLayout;
    private TextInputEditText scalarInputEdittext;
    private AppCompatButton calculateButton;
    private MathKeyboard mathKeyboard;

    /**
     * Drives the scalar field's width from 0 to 150 dp over 100 ms; start() expands it and
     * reverse() collapses it.
     */
    private ValueAnimator scalarAnimation = ValueAnimator.ofFloat(0f, 150f).setDuration(100);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        selectedMatrices = new ArrayList<>(2);

        scalarInputLayout = findViewById(R.id.scalar_input_layout);

        scalarInputEdittext = findViewById(R.id.scalar_edittext);

        scalarInputLayout.setOnClickListener(view ->
                scalarInputLayout.setError(null)
        );

        // The field takes plain text, but from API 21 on setShowSoftInputOnFocus(false) stops the
        // system keyboard so that only the MathKeyboard types into it; older versions lack that
        // call, hence the version check.
        scalarInputEdittext.setSelectAllOnFocus(true);
        scalarInputEdittext.setMaxLines(1);
        scalarInputEdittext.setRawInputType(InputType.TYPE_CLASS_TEXT);
        scalarInputEdittext.setTextIsSelectable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scalarInputEdittext.setShowSoftInputOnFocus(false);
        }

        // This connection is passed to mathKeyboard below, which is how its keys reach the scalar
        // field.
        InputConnection ic = scalarInputEdittext.onCreateInputConnection(new EditorInfo());
        
        scalarInputEdittext.setOnClickListener(view -> {
            scalarInputLayout.setError(null);
            openKeyboard(view);
        });

        // Focus alone toggles the custom keyboard, so moving focus away from the field hides it
        // and moves the button back down.
        scalarInputEdittext.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                openKeyboard(view);
            } else {
                hideCustomKeyboard();
            }
        });

        scalarAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each frame builds fresh LinearLayout params with the animated width converted from dp to
        // px, keeping the height as wrap_content.
        scalarAnimation.addUpdateListener((valueAnimator) -> {
            float value = (Float) valueAnimator.getAnimatedValue();
            scalarInputLayout.setLayoutParams(new LinearLayout.LayoutParams(AndroidUtils.dp2px(this, value), ViewGroup.LayoutParams.WRAP_CONTENT));
        });

        FloatingActionButton newMatrixFab = findViewById(R.id.new_matrix_fab);
        newMatrixFab.setOnClickListener((view) ->
                openCreateMatrix()
        );

        calculateButton = findViewById(R.id.calculate_button);
        
        calculateButton.setOnClickListener((view) -> {
            // For scalar multiplication the text must parse as a Complex, and for matrix power as
            // an int, so "3" passes as an exponent while "2.5" shows the exponent error; on
            // failure the error is set and no screen is opened.
            if (getSelectedOperation().getName().equals(getString(R.string.scalar_multiplication_name))) {
                try {
                    new Complex(scalarInputEdittext.getText().toString());
                } catch (Exception e) {
                    scalarInputLayout.setError(getString(R.string.scalar_error));
                    return;
                }
            }

            if (getSelectedOperation().getName().equals(getString(R.string.matrix_power_name))) {
                try {
                    Integer.parseInt(scalarInputEdittext.getText().toString());
                } catch (NumberFormatException e) {
                    scalarInputLayout.setError(getString(R.string.exponent_error));
                    return;
                }
            }
            
            Intent intent = new Intent(this, ResultsActivity.class);
            intent.putExtra(OPERATION_KEY, operationSpinner.getSelectedItem().toString());

            // The selected names are copied into a String[] so they can travel as a single array
            // extra.
            String[] matrixNames = new String[selectedMatrices.size()];
            for (int i = 0 ; i < selectedMatrices.size() ; i++) {
                matrixNames[i] = selectedMatrices.get(i);
            }
            intent.putExtra(MATRIX_NAMES_KEY, matrixNames);

            // Only these two operations add an extra: the scalar goes as raw text, while the
            // exponent is parsed again and sent as an int.
            if (operationSpinner.getSelectedItem().toString().equals(getString(R.string.scalar_multiplication_name))) {
                intent.putExtra(SCALAR_KEY, scalarInputEdittext.getText().toString());
            } else if (operationSpinner.getSelectedItem().toString().equals(getString(R.string.matrix_power_name))) {
                int exponent = Integer.parseInt(scalarInputEdittext.getText().toString());
                intent.putExtra(EXPONENT_KEY, exponent);
            }

            startActivity(intent);
        });
        
        operationSpinner = findViewById(R.id.operation_spinner);

        // The spinner's items come from getOperationNames(), so a spinner position is also an
        // index into that array, which onItemSelected relies on.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Operations.with(this).getOperationNames());
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        operationSpinner.setAdapter(spinnerAdapter);
        operationSpinner.setOnItemSelectedListener(this);
        // Seeded with the first item so the first onItemSelected call has a previous name to
        // compare against.
        lastSelectedOperationName = Operations.with(this).getOperationByName(spinnerAdapter.getItem(0)).getName();

        selectPrompt = findViewById(R.id.prompt_textview);
        updatePromptString();

        noMatricesTextview = findViewById(R.id.no_matrices_textview);

        RecyclerView matrixRecyclerview = findViewById(R.id.select_matrix_recyclerview);
        matrixRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives every saved matrix plus the selection list, which it uses to show
        // which rows are picked.
        matrixAdapter = new MatrixAdapter(this, MatrixUtils.getAllMatrices(this), selectedMatrices);
        matrixAdapter.setOnItemClickListener(this);
        matrixAdapter.setOnItemCountListener(this);
        // Sets only the starting state of the empty-list text; afterwards onNumberOfMatricesBecame
        // toggles it.
        if (matrixAdapter.getItemCount() == 0) {
            noMatricesTextview.setVisibility(View.VISIBLE);
        }
        matrixRecyclerview.setAdapter(matrixAdapter);

        // The adapter listens to the registry preferences so saved-matrix changes reach the list;
        // onDestroy unregisters it so the adapter is not called after the activity is gone.
        SharedPreferences sp = getSharedPreferences(getString(R.string.matrix_registry), Context.MODE_PRIVATE);
        sp.registerOnSharedPreferenceChangeListener(matrixAdapter);
        
        mathKeyboard = findViewById(R.id.math_keyboard);
        mathKeyboard.setIc(ic);
        mathKeyboard.hideNavigation();

        // Runs after the adapter is registered, so registry entries written by the migration are
        // also delivered to the adapter's listener.
        refactorSharedPrefsToRegistry();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SharedPreferences sp = getSharedPreferences(getString(R.string.matrix_registry), Context.MODE_PRIVATE);
        sp.unregisterOnSharedPreferenceChangeListener(matrixAdapter);
    }

    public void openCreateMatrix() {
        Intent intent = new Intent(this, CreateMatrixActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_help:
                Intent helpIntent = new Intent(this, HelpActivity.class);
                startActivity(helpIntent);
                return true;
            case R.id.action_settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                return true;
            case R.id.action_info:
                Intent infoIntent = new Intent(this, AboutActivity.class);
                startActivity(infoIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Looks the name up by position in the same array the spinner adapter was built from.
        String selectedOperationName = Operations.with(this).getOperationNames()[position];

        // Update the scalar prompt
        {
            // The hint changes only for the two operations that use the field; for any other
            // operation the field is hidden, so its hint is left alone.
            if (selectedOperationName.equals(getString(R.string.matrix_power_name))) {
                scalarInputLayout.setHint(getString(R.string.exponent));
            } else if (selectedOperationName.equals(getString(R.string.scalar_multiplication_name))) {
                scalarInputLayout.setHint(getString(R.string.scalar));
            }
        }
        
        // Update the visibility of scalar input.
        {
            // The field animates only when the choice crosses between the two groups: moving from
            // an operation without a scalar to scalar multiplication expands it, switching between
            // scalar multiplication and matrix power leaves it as is, and moving from either to an
            // operation without a scalar collapses it.
            if ((selectedOperationName.equals(getString(R.string.scalar_multiplication_name)) ||
                    selectedOperationName.equals(getString(R.string.matrix_power_name))) && !(
                    lastSelectedOperationName.equals(getString(R.string.scalar_multiplication_name)) ||
                            lastSelectedOperationName.equals(getString(R.string.matrix_power_name)
                            ))) {
                scalarAnimation.start();
                scalarInputLayout.setVisibility(View.VISIBLE);
            } else if (!(selectedOperationName.equals(getString(R.string.scalar_multiplication_name)) ||
                    selectedOperationName.equals(getString(R.string.matrix_power_name)) ) && (
                    lastSelectedOperationName.equals(getString(R.string.scalar_multiplication_name)) ||
                            lastSelectedOperationName.equals(getString(R.string.matrix_power_name))
                            )) {
                // Turning errors off and back on clears any error still shown while leaving error
                // display available for the next check.
                scalarInputLayout.setErrorEnabled(false);
                scalarInputLayout.setErrorEnabled(true);
                scalarAnimation.reverse();
                scalarInputLayout.setVisibility(View.INVISIBLE);
            }
        }

        // Trimming comes before the button update so the enabled state is computed from the
        // trimmed count; the last name is recorded only after all comparisons above are done.
        removeExcessSelectedMatrices();

        updateCalculateButton();
        
        updatePromptString();

        lastSelectedOperationName = selectedOperationName;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Hides the field at once, without the collapse animation.
        scalarInputLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Drops the oldest selections until no more than the operation needs remain, then asks the
     * adapter to redraw each surviving name.
     */
    public void removeExcessSelectedMatrices() {
        Operation currentOperation = getSelectedOperation();

        // The size is captured first because removals shrink the list during the loop; with 3
        // selected and 1 operand it removes index 0 twice, keeping the newest, and if the
        // operation needs at least as many as are selected the loop does not run.
        int size = selectedMatrices.size();

        for (int i = 0 ; i < size - currentOperation.getNumOperands() ; i++) {
            String removedMatrixName = selectedMatrices.remove(0);
            matrixAdapter.notifyItemChanged(removedMatrixName);
        }

        for (int i = 0 ; i < selectedMatrices.size() ; i++) {
            matrixAdapter.notifyItemChanged(selectedMatrices.get(i));
        }
    }

    /**
     * The button is enabled once the selection holds at least as many matrices as the operation
     * takes; more cannot remain, since every new pick is trimmed.
     */
    public void updateCalculateButton() {
        Operation currentOperation = getSelectedOperation();

        if (currentOperation.getNumOperands() > selectedMatrices.size()) {
            calculateButton.setEnabled(false);
        } else {
            calculateButton.setEnabled(true);
        }
    }

    public void updatePromptString() {
        // The linear-system operation gets its own prompt; every other operation uses a plural
        // form chosen by its operand count, with the count also filled into the text.
        if (getSelectedOperation().getName().equals(getString(R.string.linear_system_name))) {
            selectPrompt.setText(R.string.select_augmented_prompt);
        } else {
            selectPrompt.setText(getResources().getQuantityString(R.plurals.select_matrix_prompt, getSelectedOperation().getNumOperands(), getSelectedOperation().getNumOperands()));
        }
    }

    /**
     * Any matrices given are passed to Operations.with before the spinner's current name is looked
     * up; the calls here pass none.
     */
    public Operation getSelectedOperation(Matrix... matrices) {
        return Operations.with(this, matrices).getOperationByName(operationSpinner.getSelectedItem().toString());
    }

    @Override
    public void onItemClick(String matrixName, int position) {
        // Clicking a picked row deselects it and redraws only that row; clicking another appends
        // it and trims, so a third pick for a two-operand operation drops the earliest one.
        if (selectedMatrices.contains(matrixName)) {
            selectedMatrices.remove(matrixName);
            matrixAdapter.notifyItemChanged(position);
        } else {
            selectedMatrices.add(matrixName);

            removeExcessSelectedMatrices();
        }
        
        updateCalculateButton();
    }

    /**
     * Shows the custom keyboard and moves the calculate button just above it with 4 dp margins on
     * each side.
     */
    public void openKeyboard(View editTextView) {
        mathKeyboard.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, R.id.math_keyboard);
        params.setMargins(AndroidUtils.dp2px(this, 4), AndroidUtils.dp2px(this, 4), AndroidUtils.dp2px(this, 4), AndroidUtils.dp2px(this, 4));
        calculateButton.setLayoutParams(params);

        mathKeyboard.setEnabled(true);

        // When a view was passed, the system keyboard is closed for whatever view currently holds
        // focus, so the two keyboards are never shown together.
        if (editTextView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                View focusedView = this.getCurrentFocus();
                if (focusedView != null) {
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Undoes openKeyboard: hides and disables the keyboard and pins the calculate button back to
     * the bottom of its parent.
     */
    public void hideCustomKeyboard() {
        mathKeyboard.setVisibility(View.GONE);
        mathKeyboard.setEnabled(false);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        params.setMargins(AndroidUtils.dp2px(this, 4), AndroidUtils.dp2px(this, 4), AndroidUtils.dp2px(this, 4), AndroidUtils.dp2px(this, 4));
        calculateButton.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard, and only a later press finishes the activity.
        if (mathKeyboard.getVisibility() == View.VISIBLE) {
            hideCustomKeyboard();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Asks for the system keyboard to stay hidden when the window comes back, since the custom
        // keyboard is the one meant for input.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onPause();
    }

    @Override
    public void onNumberOfMatricesBecame(int n) {
        // Called by the adapter with its current item count; zero brings back the empty-list text.
        if (n > 0) {
            noMatricesTextview.setVisibility(View.GONE);
        } else {
            noMatricesTextview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies each matrix held as a JSON array of rows in the default preferences into the registry
     * preferences, records the list of their names, and marks the move as done so later launches
     * return at once.
     */
    private void refactorSharedPrefsToRegistry() {
        SharedPreferences defaultSetnSp = PreferenceManager.getDefaultSharedPreferences(this);
        if (defaultSetnSp.getBoolean(MATRIX_REGISTRY_REFACTOR, false)) {
            return;
        }

        SharedPreferences.Editor registryEditor = getSharedPreferences(getString(R.string.matrix_registry), Context.MODE_PRIVATE).edit();
        SharedPreferences.Editor defaultSettingsEditor = defaultSetnSp.edit();

        // Keys are snapshotted into an array before any edits are queued on the same preferences.
        String[] keysStrings = defaultSetnSp.getAll().keySet().toArray(new String[0]);
        ArrayList<Pair<String, Matrix>> keysMatricesArrayList = new ArrayList<>(keysStrings.length);

        for (String key : keysStrings) {
            Matrix matrix = null;
            try {
                // The column count comes from the first row and each cell goes through Complex's
                // string constructor; entries that are not arrays of rows, not strings (getString
                // then throws ClassCastException) or have unparsable cells, including an empty
                // array whose getJSONArray(0) fails, are logged and skipped.
                JSONArray arr = new JSONArray(defaultSetnSp.getString(key, getString(R.string.saved_matrix_default)));
                matrix = new Matrix(arr.length(), arr.getJSONArray(0).length());
                for (int i = 0; i < arr.length(); i++) {
                    for (int j = 0; j < arr.getJSONArray(i).length(); j++) {
                        matrix.set(i, j, new Complex(arr.getJSONArray(i).get(j).toString()));
                    }
                }
            } catch (JSONException | NumberFormatException | ClassCastException e) {
                Timber.w(e, key);
            }

            if (matrix != null) {
                keysMatricesArrayList.add(new Pair<>(key, matrix));
            }
        }

        // Each parsed matrix is written to the registry as an array of row arrays, under its name
        // with separator text replaced by a space, and its old key is queued for removal from the
        // default preferences.
        for (Pair<String, Matrix> stringMatrixPair : keysMatricesArrayList) {
            String matrixName = stringMatrixPair.first;
            Matrix matrix = stringMatrixPair.second;

            JSONArray matrixJsonArray = new JSONArray();

            for (int i = 0 ; i < matrix.getRowCount() ; i++) {
                JSONArray rowArray = new JSONArray();
                for (int j = 0 ; j < matrix.getColCount() ; j++) {
                    rowArray.put(matrix.get(i, j));
                }
                matrixJsonArray.put(rowArray);
            }

            // Stored under the name that the name list below records.
            registryEditor.putString(matrixName.replace(getString(R.string.matrix_separator), " "), matrixJsonArray.toString());
            defaultSettingsEditor.remove(matrixName);
        }

        // Builds the name list with the separator placed between names but not after the last, so
        // two matrices give first name, separator, second name; separator text inside a name
        // becomes a space so the list splits back cleanly.
        StringBuilder registry = new StringBuilder();
        String matrixSeparator = getString(R.string.matrix_separator);
        for (int i = 0 ; i < keysMatricesArrayList.size() ; i++) {
            registry.append(keysMatricesArrayList.get(i).first.replace(matrixSeparator, " "));
            if (i != keysMatricesArrayList.size() - 1) {
                registry.append(matrixSeparator);
            }
        }

        // The name list, the key removals and the done flag share one editor and so are applied
        // together, after the registry entries themselves.
        defaultSettingsEditor.putString(MATRIX_REGISTRY_KEY, registry.toString());
        registryEditor.apply();

        defaultSettingsEditor.putBoolean(MATRIX_REGISTRY_REFACTOR, true);
        defaultSettingsEditor.apply();
    }
}
