/*
 * A list cell that shows a stored matrix's name and its size as rows by columns, inflating its
 * layout into itself and loading the matrix by name through MatrixUtils. When the stored data
 * cannot be parsed, it warns the user, deletes that entry and leaves the size text unset. Colour,
 * background, selection and elevation calls are redirected to the inflated children, so the
 * highlight lands on the inner cell.
 */
package com.garveza.linearalgebra.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garveza.linearalgebra.R;
import com.garveza.linearalgebra.math.Matrix;
import com.garveza.linearalgebra.utils.MatrixUtils;

import org.json.JSONException;

public class MatrixPreviewView
        extends LinearLayout
{

    private TextView matrixNameTextView;
    private TextView matrixPreviewMain;
    private Context mContext;

    public MatrixPreviewView(Context context, String matrixName)
    {
        super(context);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null)
        {
            // The layout is inflated with this view as its parent, so the text views found below
            // are children of this cell.
            inflater.inflate(R.layout.cell, this);
        }

        matrixNameTextView = findViewById(R.id.matrix_name_textview);
        matrixPreviewMain = findViewById(R.id.matrix_preview_main);

        matrixNameTextView.setText(matrixName);
        Matrix matrix;
        try
        {
            matrix = MatrixUtils.getMatrix(matrixName, context);
        }
        catch (JSONException e)
        {
            Toast.makeText(context,
                    context.getString(R.string.matrix_load_error_toast, matrixName), Toast.LENGTH_LONG)
                    .show();
            // The unreadable entry is removed from storage so later loads do not fail on it again.
            MatrixUtils.deleteMatrix(context, matrixName);
            e.printStackTrace();
            return;
        }
        // For a matrix with 2 rows and 3 columns this shows "2x3".
        matrixPreviewMain.setText(String.format("%sx%s",
                Integer.toString(matrix.getRowCount()),
                Integer.toString(matrix.getColCount())));

    }

    @Override
    public void setBackgroundColor(int color)
    {
        // Only the two text views are coloured; the cell itself keeps its background.
        matrixNameTextView.setBackgroundColor(color);
        matrixPreviewMain.setBackgroundColor(color);
    }

    public String getMatrixName()
    {
        // The name is read back from the label set in the constructor.
        return matrixNameTextView.getText().toString();
    }

    @Override
    public void setBackground(Drawable background) {
        // The drawable goes to the inner cell layout rather than to this view.
        LinearLayout layout = findViewById(R.id.cell_layout);
        layout.setBackground(background);
    }

    @Override
    public void setSelected(boolean selected)
    {

        // Selection is shown by swapping the cell's drawable between the selected background and
        // the light blue border.
        if (selected)
            setBackground(getResources().getDrawable(R.drawable.background_selected));
        else
            setBackground(getResources().getDrawable(R.drawable.border_lightblue));
    }


    @Override
    public void setElevation(float elevation)
    {

        super.setElevation(elevation);
        // The children are raised only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            matrixPreviewMain.setElevation(elevation);
            matrixNameTextView.setElevation(elevation);
        }

    }


}
