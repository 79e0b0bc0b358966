/*
 * A text view that styles itself in its constructor with centred text, the badge background
 * drawable and the badge text colour; setBadgeCount then writes a number as its text.
 */
package com.garveza.linearalgebra.full.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.garveza.linearalgebra.full.R;

/**
 * A round badge showing a number: the order in which a matrix was selected.
 */
public class MaterialBadge extends AppCompatTextView {

    /**
     * Layout inflation calls this two-argument constructor, so the badge can be declared in XML.
     */
    public MaterialBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.badge_background);
        setTextColor(ContextCompat.getColor(context, R.color.badge_text));
    }

    public void setBadgeCount(int count) {
        setText(Integer.toString(count));
    }
}
