/*
 * Stand-in for the fancybuttons library's mehdi.sakout.fancybuttons.FancyButton (not served by
 * the package registries): a LinearLayout holding one centred TextView, with only the members
 * the app calls. Text may be given in a layout with android:text.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a centred TextView on a rounded GradientDrawable. setBackgroundColor recolours that
 * drawable, which keeps its 8dp corners. setEnabled also sets the TextView's enabled state and
 * dims the whole view to half alpha.
 */
public class FancyButton extends LinearLayout {
    private final TextView textView;
    private final GradientDrawable background = new GradientDrawable();

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setDuplicateParentStateEnabled(true);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        textView.setText(a.getText(0));
        a.recycle();
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        background.setColor(0xFF3B5998);
        super.setBackground(background);
        textView.setTextColor(0xFFFFFFFF);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public TextView getTextViewObject() {
        return textView;
    }

    @Override
    public void setBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textView.setEnabled(enabled);
        setAlpha(enabled ? 1.0f : 0.5f);
    }
}
