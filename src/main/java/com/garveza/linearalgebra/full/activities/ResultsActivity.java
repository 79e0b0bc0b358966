/*
 * Reads an operation name and matrix names from the launching intent, loads each named matrix,
 * builds the operation with those operands and applies any scalar or exponent extra. The result is
 * computed on a background task and shown in two MathViews with labels, or an error message is
 * shown instead. Number formatting comes from the determinant check and shared preferences. The
 * operation field links onCreate, getFormatMode and saveMatrixResult; the save button shows only
 * for Saveable operations, and saving asks before replacing a matrix name that already exists.
 */
package com.garveza.linearalgebra.full.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.garveza.linearalgebra.full.R;
import com.garveza.linearalgebra.full.model.MatrixPower;
import com.garveza.linearalgebra.full.model.Operation;
import com.garveza.linearalgebra.full.model.Operations;
import com.garveza.linearalgebra.full.model.Saveable;
import com.garveza.linearalgebra.full.model.ScalarMultiplication;
import com.garveza.linearalgebra.full.utils.AndroidUtils;
import com.garveza.linearalgebra.full.utils.MatrixUtils;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.numbers.Complex;
import com.garveza.math.utils.NumberFormatMode;
import com.garveza.math.utils.NumberFormatModeBuilder;

import io.github.kexanie.library.MathView;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/** The main activity which shows the result of the operation the user selected */
@SuppressWarnings("CanBeFinal")
public class ResultsActivity extends AppCompatActivity {
	/**
	 * MathJax setup passed to each MathView's config so long expressions wrap; the matrix list's
	 * preview dialog reuses it for wide matrices.
	 */
	public static final String MATHVIEW_CONFIG =
"MathJax.Hub.Config({\n" +
"showProcessingMessages: false,\n" +
"  CommonHTML: { linebreaks: { automatic: true } },\n" +
"  \"HTML-CSS\": { linebreaks: { automatic: true } },\n" +
"         SVG: { linebreaks: { automatic: true } }\n" +
"});";

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Turned on before super.onCreate so vector drawables from resources can be loaded when
		// the layout is inflated.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_results);
		getSupportActionBar().setTitle(R.string.result_title);
		
		MathView inputMathView = findViewById(R.id.input_mathview);
		MathView resultsMathView = findViewById(R.id.results_mathview);

		//Let MathJax break long equations over multiple lines
		//Especially necessary on small screen devices
		resultsMathView.config(MATHVIEW_CONFIG);
		inputMathView.config(MATHVIEW_CONFIG);
		
		
		Intent callingIntent = getIntent();
		// Without the operation extra nothing can be computed, so the else branch shows a toast
		// and finishes.
		if(callingIntent.hasExtra("operation-key")) {
			// This lookup has no operands; it is only used to read getNumOperands for the count
			// check below.
			operation = Operations.with(ResultsActivity.this).getOperationByName(callingIntent.getStringExtra("operation-key"));

			String[] matrixNames = callingIntent.getStringArrayExtra("matrix-names-key");

			// For example, a two-operand operation launched with one matrix name shows a toast and
			// finishes before any matrix is read.
			if (matrixNames.length != operation.getNumOperands()) {
				Timber.wtf("Number of selected matrices did not match required operand count");
				Toast.makeText(ResultsActivity.this, getString(R.string.incorrect_operand_count), Toast.LENGTH_LONG).show();

				finish();
				return;
			}

			// Operands keep the same order as the names in the intent extra.
			Matrix[] matrixOperands = new Matrix[matrixNames.length];
			for (int i = 0; i < matrixNames.length; i++) {
				try {
					// A NumberFormatException means the stored matrix could not be parsed; its
					// entry is deleted and the activity closes with a toast naming it.
					matrixOperands[i] = MatrixUtils.getMatrix(this, matrixNames[i]);
				} catch (NumberFormatException e) {
					Timber.wtf("failed to read matrix in results");
					Toast.makeText(ResultsActivity.this, getString(R.string.matrix_load_error_toast, matrixNames[i]), Toast.LENGTH_LONG).show();
					MatrixUtils.deleteMatrix(this, matrixNames[i]);

					finish();
					Timber.e(e);
					return;
				}
			}

			// Rebuilt with the loaded operands, replacing the operand-less instance from the count
			// check.
			operation = Operations.with(ResultsActivity.this, matrixOperands).getOperationByName(callingIntent.getStringExtra("operation-key"));

			// The cast requires that this extra only comes with a scalar multiplication; the text
			// is parsed by Complex's string constructor.
			if(callingIntent.hasExtra("scalar-key"))
				((ScalarMultiplication)operation) .setScalar (new Complex(callingIntent.getStringExtra("scalar-key")));

			// The cast likewise requires a matrix power operation whenever the exponent extra is
			// present.
			if(callingIntent.hasExtra("exponent-key"))
				((MatrixPower)operation) .setExponent (callingIntent.getIntExtra("exponent-key", 0));

			// Starts the background computation; the views are filled in later by the task's
			// onPostExecute.
			populateViews();
		} else {
			Toast.makeText(ResultsActivity.this, getString(R.string.operation_not_found), Toast.LENGTH_LONG).show();
			finish();
		}

		// Before Lollipop the save icon is set here in code as the button's left compound
		// drawable, loaded through ContextCompat.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			AppCompatButton saveResultButton = findViewById(R.id.save_matrix_result_button);
			Drawable saveResultIcon = ContextCompat.getDrawable(ResultsActivity.this, R.drawable.ic_save_black_24dp);
			
			saveResultButton.setCompoundDrawablesWithIntrinsicBounds(saveResultIcon, null, null, null);
		}
	}
	
	/** The method which is called when the <b>SAVE</b> button is clicked. It checks if the matrix name already exists, in which case it 
		asks the user if the current matrix should replace the old one.
	 */
	public void saveMatrixResult (final View view) {
		final Saveable sOp = (Saveable)operation;			//Cast is safe because we only allow the save button to 
															//be visible when the operation is savable.
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.save_result_dialog_title);

		// The EditText fills the dialog, and its text is used as the matrix name exactly as typed.
		final EditText nameEditText = new EditText(this);
		nameEditText.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		alert.setView(nameEditText);

		alert.setPositiveButton(R.string.ok, (dialog, id) -> {
			final String matrixName = nameEditText.getText().toString();

			// If the name is already stored, a second dialog asks before overwriting; otherwise
			// the result is saved straight away.
			if(AndroidUtils.contains(MatrixUtils.getMatrixNames(this), matrixName)) {
				AlertDialog.Builder overrideDialog = new AlertDialog.Builder(view.getContext());

				overrideDialog.setTitle(R.string.override_matrix_dialog_title);
				overrideDialog.setMessage(getString(R.string.override_matrix_dialog_message, matrixName));

				overrideDialog.setPositiveButton(R.string.yes, (DialogInterface dialog2, int id2) -> {
					// Saving under the existing name replaces the stored matrix with the
					// operation's last result.
					MatrixUtils.saveMatrix(ResultsActivity.this, matrixName, sOp.getLastResult());

					Toast.makeText(ResultsActivity.this, R.string.matrix_saved_toast, Toast.LENGTH_LONG).show();
				});

				overrideDialog.setNegativeButton(R.string.no, (dialog2, id2) -> dialog2.cancel());

				overrideDialog.show();
			} else {
				MatrixUtils.saveMatrix(ResultsActivity.this, matrixName, sOp.getLastResult());

				Toast.makeText(ResultsActivity.this, R.string.matrix_saved_toast, Toast.LENGTH_LONG).show();
			}
		});
		
		// The listener is empty because the dialog dismisses itself when a button is pressed.
		alert.setNegativeButton(R.string.cancel, (dialog, id) -> {
			//Do nothing. Automatically closes the dialog.
		});

		alert.show();
	}

	
	/**Builds and sets the result string. If the operation cannot be computed, then an appropriate message will be set 
	 * in place of the result string */
	private void populateViews () {
		//Asynchronously calculate the result and update the UI
		new ResultTask(ResultsActivity.this).execute(new ResultTaskBundle(operation, getFormatMode()));
	}
	

	/**
	 * Builds the format for both the input and the result. A preference value that matches no case
	 * leaves the builder's default for that setting. For example, complex "polar" with angle
	 * "radians" gives POLAR complex mode with RADIANS angles.
	 */
	private NumberFormatMode getFormatMode() {
		NumberFormatModeBuilder builder = new NumberFormatModeBuilder();

		// The determinant is recognised by its name string and shown between vertical bars instead
		// of the usual matrix enclosures.
		if (operation.getName().equals(getString(R.string.determinant_name))) {
			builder.withMatrixEnclosures(NumberFormatMode.VERTICAL_BARS);
		}

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// "auto" is the default when the preference has never been set.
		switch (sharedPrefs.getString(getString(R.string.number_precision_pref_key), "auto")) {
			case "auto":
				builder.withDecimalMode(NumberFormatMode.AUTO);
				break;
			case "decimal_always":
				builder.withDecimalMode(NumberFormatMode.DECIMAL_ALWAYS);
				break;
			case "fracion_always":
				builder.withDecimalMode(NumberFormatMode.FRACTION_ALWAYS);
				break;
		}

		switch (sharedPrefs.getString(getString(R.string.complex_number_representation_pref_key), "cartesian")) {
			case "cartesian":
				builder.withComplexMode(NumberFormatMode.CARTESIAN);
				break;
			case "polar":
				builder.withComplexMode(NumberFormatMode.POLAR);

				// The angle unit is read only in the polar case, since cartesian form has no
				// angles.
				switch (sharedPrefs.getString(getString(R.string.angle_unit_pref_key), "degrees")) {
					case "degrees":
						builder.setAngleUnit(NumberFormatMode.DEGREES);
						break;
					case "radians":
						builder.setAngleUnit(NumberFormatMode.RADIANS);
						break;
				}

				break;
		}

		return builder.build();
	}

	/**
	 * Set in onCreate and read by the save dialog, getFormatMode and populateViews.
	 */
	private Operation operation;

	/**
	 * Pairs the operation with its format so both reach the task as one execute argument.
	 */
	private class ResultTaskBundle {
		private final Operation operation;
		private final NumberFormatMode formatMode;

		/**
		 *
		 * @param operation the operation to execute in the background
		 * @param formatMode the format of numbers for the math expressions
		 */
		ResultTaskBundle(Operation operation, NumberFormatMode formatMode) {
			this.operation = operation;
			this.formatMode = formatMode;
		}
	}

	/**
	 * A static class holding only a weak reference, so a pending task does not keep a destroyed
	 * activity alive; every UI callback checks that the activity still exists and is not
	 * finishing.
	 */
	private static class ResultTask extends AsyncTask<ResultTaskBundle, Void, String> {
		WeakReference<ResultsActivity> activityReference;
		/**
		 * Written in doInBackground and read in onPostExecute to choose between the result and
		 * error layouts.
		 */
		boolean successful;
		Operation operation;
		NumberFormatMode formatMode;

		ResultTask(ResultsActivity activity) {
			this.activityReference = new WeakReference<>(activity);
		}

		@Override
		protected void onPreExecute() {
			// Hides the input and result views and shows the progress indicator while the result
			// is computed.
			ResultsActivity activity = activityReference.get();

			if (activity != null && !activity.isFinishing()) {
				activity.findViewById(R.id.input_text).setVisibility(View.GONE);
				activity.findViewById(R.id.result_text).setVisibility(View.GONE);
				activity.findViewById(R.id.results_mathview).setVisibility(View.GONE);
				activity.findViewById(R.id.input_mathview).setVisibility(View.GONE);
				activity.findViewById(R.id.result_progress).setVisibility(View.VISIBLE);
			}
		}

		/**
		 *
		 * @param bundles input arguments to the task. Only the first {@link ResultTaskBundle} is used
		 * @return the result to be displayed
		 */
		@Override
		protected String doInBackground(ResultTaskBundle... bundles) {
			// Only the first bundle is read; the values are kept in fields because onPostExecute
			// needs them for the input string and labels.
			this.formatMode = bundles[0].formatMode;
			this.operation = bundles[0].operation;

			try {
				// Set to true first so a normal return counts as success; an
				// UnsupportedOperationException sets it to false and returns the operation's error
				// text instead.
				successful = true;
				return operation.getResultString(formatMode);
			} catch (UnsupportedOperationException e) {
				//The operation cannot produce a result for these operands
				successful = false;
				return operation.getExceptionString();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// If the activity is gone or finishing, the result is dropped without touching any
			// views.
			ResultsActivity activity = activityReference.get();

			if (activity != null && !activity.isFinishing()) {
				if (successful) {
					activity.findViewById(R.id.input_text).setVisibility(View.VISIBLE);
					activity.findViewById(R.id.result_text).setVisibility(View.VISIBLE);
					activity.findViewById(R.id.results_mathview).setVisibility(View.VISIBLE);
					activity.findViewById(R.id.input_mathview).setVisibility(View.VISIBLE);
					activity.findViewById(R.id.exception_text).setVisibility(View.GONE);

					((MathView) activity.findViewById(R.id.results_mathview)).setText(result);
					((MathView) activity.findViewById(R.id.input_mathview)).setText(operation.getInputString(formatMode));
					((TextView) activity.findViewById(R.id.input_text)).setText(operation.getInputLabel());
					((TextView) activity.findViewById(R.id.result_text)).setText(operation.getOutputLabel());

					// Only Saveable operations get a visible save button, which is the condition
					// the cast in saveMatrixResult depends on.
					if (operation instanceof Saveable)
						activity.findViewById(R.id.save_matrix_result_button).setVisibility(View.VISIBLE);
					else
						activity.findViewById(R.id.save_matrix_result_button).setVisibility(View.GONE);
				} else {
					// On failure only the exception text stays visible, and the save button is
					// hidden.
					activity.findViewById(R.id.input_text).setVisibility(View.GONE);
					activity.findViewById(R.id.result_text).setVisibility(View.GONE);
					activity.findViewById(R.id.results_mathview).setVisibility(View.GONE);
					activity.findViewById(R.id.input_mathview).setVisibility(View.GONE);
					activity.findViewById(R.id.exception_text).setVisibility(View.VISIBLE);

					((TextView) activity.findViewById(R.id.exception_text)).setText(result);

					activity.findViewById(R.id.save_matrix_result_button).setVisibility(View.GONE);
				}

				// The progress indicator is hidden for both outcomes.
				activity.findViewById(R.id.result_progress).setVisibility(View.GONE);
			}
		}
	}
}
