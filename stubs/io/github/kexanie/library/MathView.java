/*
 * Stand-in for the MathJax renderer view io.github.kexanie.library.MathView, which no registry
 * serves. It renders nothing: it is a TextView that shows the LaTeX source it is given, so the
 * screens run and their results can be read. config and setEngine are kept and have no effect.
 */
package io.github.kexanie.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MathView extends TextView {
    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The MathJax configuration script; there is no MathJax here to run it. */
    public void config(String config) {
    }

    /** 0 picks KaTeX, 1 MathJax in the real view; the source is shown either way. */
    public void setEngine(int engine) {
    }

    public void setText(String text) {
        super.setText(text, BufferType.NORMAL);
    }
}
