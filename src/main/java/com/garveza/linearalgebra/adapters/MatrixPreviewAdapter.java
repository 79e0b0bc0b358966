/*
 * Supplies list cells for stored matrix names, building a new MatrixPreviewView for each position
 * the list asks for. Every view it builds is kept in a side list so deselectAll can clear their
 * highlight. removeMatrix and updateChange edit the name list and then ask the attached list view
 * to redraw.
 */
package com.garveza.linearalgebra.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garveza.linearalgebra.custom.MatrixPreviewView;

import java.util.ArrayList;
import java.util.Arrays;

public class MatrixPreviewAdapter
        extends BaseAdapter
{
    private Context mContext;
    private ArrayList<String> matrices;
    /**
     * Views handed out by getView, in creation order rather than by position.
     */
    private ArrayList<MatrixPreviewView> previewViews;


    public MatrixPreviewAdapter(Context context, String[] matrices)
    {
        mContext = context;
        // Copied into an ArrayList because the list from Arrays.asList cannot grow or shrink, and
        // removeMatrix and updateChange need both.
        this.matrices = new ArrayList<String>(Arrays.asList(matrices));
        previewViews = new ArrayList<MatrixPreviewView>();
    }

    @Override
    public int getCount()
    {
        return matrices.size();
    }

    @Override
    public Object getItem(int i)
    {
        return previewViews.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        MatrixPreviewView returnView;
        if (view != null)
        {
            // The recycled view is replaced, so it is no longer tracked.
            returnView = new MatrixPreviewView(mContext, matrices.get(i));
            previewViews.remove(view);
            previewViews.add(returnView);
        }
        else
        {
            returnView = new MatrixPreviewView(mContext, matrices.get(i));
            previewViews.add(returnView);
        }

        return returnView;
    }

    public void removeMatrix(String key)
    {
        // Only the first matching name is removed; an unknown key leaves the list unchanged but
        // still triggers a redraw.
        matrices.remove(key);
        notifyDataSetChanged();
    }

    /**
     * Toggles a name: if present it is removed, if absent it is appended at the end.
     */
    public void updateChange(String key)
    {
        if (matrices.contains(key))
            matrices.remove(key);
        else
            matrices.add(key);

        notifyDataSetChanged();
    }

    public void deselectAll()
    {
        // Only views this adapter built and still tracks are reset.
        for (MatrixPreviewView v : previewViews)
        {
            v.setSelected(false);
        }
    }




}
