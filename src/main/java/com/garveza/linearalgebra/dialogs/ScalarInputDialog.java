/*
 * Asks the user for a scalar and, when the text parses as a Complex, opens matrix selection for
 * scalar multiplication with that text attached. Input that fails to parse shakes the field and
 * shows a toast, and the dialog stays open for another try. Cancel dismisses the dialog.
 */
package com.garveza.linearalgebra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garveza.linearalgebra.R;
import com.garveza.linearalgebra.activities.OperationsActivity;
import com.garveza.linearalgebra.activities.SelectMatrixActivity;
import com.garveza.linearalgebra.math.Complex;

public class ScalarInputDialog extends Dialog
{
    private EditText scalarEditText;

    public ScalarInputDialog(@NonNull final Context context)
    {
        super(context);
        // The content view must be set before the findViewById calls below, or they would find
        // nothing.
        setContentView(R.layout.scalar_dialog);
        setTitle(R.string.scalar_dialog_title);
        scalarEditText = (EditText) findViewById(R.id.scalar_edittext);

        Button okButton = (Button) findViewById(R.id.ok_button);
        Button cancelButton = (Button) findViewById(R.id.cancel_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The text is read when OK is clicked, so whatever the field holds at that moment
                // is checked.
                String scalarString = scalarEditText.getText().toString();
                try
                {
                    // Parsed only to validate the input
                    new Complex(scalarString);
                    Intent selectMatricesIntent = new Intent(context, SelectMatrixActivity.class);
                    // The operation and the raw scalar text travel to the next screen as intent
                    // extras under these keys.
                    selectMatricesIntent.putExtra("operation-key", OperationsActivity.SCALAR_MULTIPLICATION_VALUE);
                    selectMatricesIntent.putExtra("scalar-key", scalarString);
                    context.startActivity(selectMatricesIntent);
                }
                catch (NumberFormatException | ArithmeticException e)
                {

                    // Either parse exception counts as invalid input: the field shakes and a long
                    // toast explains the error.
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    scalarEditText.startAnimation(shake);

                    Toast.makeText(context, R.string.invalid_scalar_toast, Toast.LENGTH_LONG).show();
                }


            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();

            }
        });

    }

}
