package com.garveza.linearalgebra.full.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garveza.linearalgebra.full.R;
import com.garveza.linearalgebra.full.activities.CreateMatrixActivity;
import com.garveza.linearalgebra.full.activities.ResultsActivity;
import com.garveza.linearalgebra.full.custom.MaterialBadge;
import com.garveza.linearalgebra.full.model.LabeledMatrix;
import com.garveza.linearalgebra.full.utils.MatrixUtils;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.utils.NumberFormatModeBuilder;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows stored matrices and tracks shared preference changes, where each changed key is treated as
 * a matrix name.
 */
public class MatrixAdapter extends RecyclerView.Adapter<MatrixAdapter.MatrixViewHolder> implements SharedPreferences.OnSharedPreferenceChangeListener {
	static {
		// Runs once when the class loads, before any list item with vector icons is inflated.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}
	
	private Context context;

	private ArrayList<LabeledMatrix> matrices;

	private OnItemClickListener onItemClickListener;

	private OnRecyclerviewStateChanged onItemCountListener;

	/**
	 * The caller's list is kept by reference. Its order gives each badge number, so the first
	 * selected matrix shows 1.
	 */
	private ArrayList<String> selectedMatrices;
	
	public interface OnItemClickListener {
		void onItemClick (String matrixBaseString, int position);
	}

	public interface OnRecyclerviewStateChanged {
		void onNumberOfMatricesBecame(int numMatrices);
	}
	
	public MatrixAdapter(Context context, LabeledMatrix[] matrices, ArrayList<String> selectedMatrices) {
		this.context = context;
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size, and this
		// list must grow and shrink.
		this.matrices = new ArrayList<>(matrices.length);
		this.matrices.addAll(Arrays.asList(matrices));

		this.selectedMatrices = selectedMatrices;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnItemCountListener(OnRecyclerviewStateChanged onItemCountListener) {
		this.onItemCountListener = onItemCountListener;
	}


	@Override
	public @NonNull MatrixViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		ConstraintLayout listItem = (ConstraintLayout)LayoutInflater.from(parent.getContext()).inflate (R.layout.matrix_summary_list_item, parent, false);
		return new MatrixViewHolder(listItem);
	}

	@Override
	public void onBindViewHolder(@NonNull final MatrixViewHolder holder, final int position) {
		final LabeledMatrix labeledMatrix = matrices.get (position);
		final Matrix matrix = labeledMatrix.getMatrix();

		holder.nameTextview.setText(labeledMatrix.getName());
		// For example, 3 rows and 4 columns shows "3x4".
		holder.dimensionTextview.setText(String.format("%sx%s", Integer.toString(matrix.getRowCount()), Integer.toString(matrix.getColCount())));

		//Change the listener of the holder so if it's pressed it will call the main adapter listener
		//A row that is being removed or rebound has no position, so its tap is ignored
		holder.itemView.setOnClickListener(v -> {
			if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
				onItemClickListener.onItemClick(matrices.get(holder.getAdapterPosition()).getName(), holder.getAdapterPosition());
		});

		//Check if the current matrix (at position) is selected for an operation
		boolean foundSelection = false;

		for (int i = 0; i < selectedMatrices.size(); i++) {
			//If it is in selectedMatrices ...
			if(selectedMatrices.get(i).equals (labeledMatrix.getName())) {
				//..and the number is incorrect, change the number on the badge
				if (!holder.badge.getText().toString().equals (Integer.toString(i + 1))) {
					holder.badge.setBadgeCount(i + 1);
				}

				//..and finally make the badge visible so the user knows it is selected
				holder.badge.setVisibility(View.VISIBLE);

				foundSelection = true;
				
				break;
			}
		}
		
		//If the matrix is not selected, make the badge invisible (keeping the number 9 on it as a placeholder)
		if(!foundSelection){
			holder.badge.setBadgeCount(9);				//Placeholder badge number
			holder.badge.setVisibility(View.INVISIBLE); //Set it to invisible
		}
		
		//Change the listener of the preview button
		holder.previewMatrixButton.setOnClickListener(view -> {
			AlertDialog.Builder previewDialog = new AlertDialog.Builder(context);
			FrameLayout previewLayout = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.matrix_preview_dialog, null);


			MathView previewMathView = previewLayout.findViewById(R.id.preview_mathview);

			// Matrices with fewer than 5 columns use engine 0. Wider ones use engine 1 with the
			// line-breaking config from ResultsActivity.
			if (matrix.getColCount() < 5) {
				previewMathView.setEngine(0);
			} else {
				previewMathView.setEngine(1);
				previewMathView.config(ResultsActivity.MATHVIEW_CONFIG);
			}

			// Wrapped in $$ so the matrix renders as display math with the default number format.
			previewMathView.setText("$$" + matrix.toLatex(new NumberFormatModeBuilder().build()) + "$$");

			previewDialog.setView(previewLayout);

			previewDialog.setNeutralButton(context.getString(R.string.close), (dialog, which) -> dialog.dismiss());

			previewDialog.show();
		});
		
		holder.moreButton.setOnClickListener(v -> {
			PopupMenu popupMenu = new PopupMenu(context, v);

			//The root listener takes care of the case when a menu item is clicked, but checks the ID of the
			//menu item first to run different code depending on the item.
			PopupMenu.OnMenuItemClickListener rootListener = item -> {
				if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return false;
				switch (item.getItemId()) {
					case R.id.edit_matrix:
						Intent matrixEditActivityIntent = new Intent(context, CreateMatrixActivity.class);
						matrixEditActivityIntent.putExtra("matrix-names-key", matrices.get(holder.getAdapterPosition()).getName());
						context.startActivity(matrixEditActivityIntent);
						break;
					case R.id.delete_matrix:
						// The list is not changed here; removing the row is left to
						// onSharedPreferenceChanged.
						MatrixUtils.deleteMatrix(context, matrices.get(holder.getAdapterPosition()).getName());
						break;
					default:
						// Returning false reports the item as not handled.
						return false;
				}
				
				return true;
			};
			
			popupMenu.setOnMenuItemClickListener(rootListener);
			popupMenu.inflate(R.menu.matrix_actions);

			popupMenu.show();
		});
	}

	@Override
    public int getItemCount() {
		return matrices.size();
	}

	/** Ensure the adapter is notified whenever the user adds a new matrix, deletes, or edits a matrix */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		int existingPosition = getMatrixNamePosition(key);

		// The key is already shown, so the change is either a deletion or an edit.
		if (existingPosition > -1) {
			//If the matrix already exists and the preference no longer exists, remove it from the data set
			if (!sharedPreferences.contains(key)) {
				matrices.remove(existingPosition);
				notifyItemRemoved(existingPosition);
				// onItemCountListener must be set before any preference change arrives.
				onItemCountListener.onNumberOfMatricesBecame(matrices.size());
			} else {
				//Matrix already exists so replace it with the new value
				matrices.set(existingPosition, new LabeledMatrix(key, MatrixUtils.getMatrix(context, key)));
				notifyItemChanged(existingPosition);
			}

		} else {
			matrices.add(new LabeledMatrix(key, MatrixUtils.getMatrix(context, key)));
			// New matrices are always appended at the end.
			notifyItemInserted(matrices.size() - 1);
			onItemCountListener.onNumberOfMatricesBecame(matrices.size());
		}
	}

	/**
	 *
	 * @param matrixName name of the matrix to search for
	 * @return the matrix position if found, -1 otherwise
	 */
	private int getMatrixNamePosition(String matrixName) {
		for (int pos = 0; pos < matrices.size(); pos++) {
			if (matrices.get(pos).getName().equals(matrixName))
				return pos;
		}

		return -1;
	}

	public void notifyItemChanged(String matrixName) {
		notifyItemChanged(getMatrixNamePosition(matrixName));
	}
	
	static class MatrixViewHolder extends RecyclerView.ViewHolder {
		TextView nameTextview;
		TextView dimensionTextview;
		AppCompatImageButton previewMatrixButton;
		MaterialBadge badge;
		AppCompatImageButton moreButton;

		MatrixViewHolder(ConstraintLayout constraintLayout) {
			super(constraintLayout);

			nameTextview = constraintLayout.findViewById(R.id.matrix_name_textview);
			dimensionTextview = constraintLayout.findViewById(R.id.matrix_dimension_textview);
			badge = constraintLayout.findViewById(R.id.click_order_badge);
			moreButton = constraintLayout.findViewById(R.id.more_button);
			previewMatrixButton = constraintLayout.findViewById(R.id.preview_matrix_button);

			// Placeholder only; onBindViewHolder sets the real preview listener.
			previewMatrixButton.setOnClickListener(v -> {});
		}
	}
}
