/*
 * A palette entry with an index, a name, a color and a customized flag. applyTo tints a circle
 * image with the color, or with white when the entry is not customized; showPicker opens an HSL
 * picker dialog that rewrites the color in place and refreshes the list adapter when the dialog is
 * dismissed.
 */
package app.server;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.ui2.ColorPalette;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;
import com.madrapps.pikolo.HSLColorPicker;
import com.squareup.picasso.Picasso;

import dialogs.AlertDialogBuilder;
import graphics.GameColor;
import com.madrapps.pikolo.listeners.SimpleColorSelectionListener;

public class ColorOption {
    static final int WHITE = Color.parseColor("#ffffff");
    public final int colorIndex;
    public GameColor color;
    public String name;
    public boolean selected;

    public ColorOption(String name, int id) {
        // Starts customized only if the palette reports a custom value for this index; applyTo
        // reads this flag to choose between the color and white.
        this.selected = ColorPalette.isCustomized(id);
        this.name = name;
        this.colorIndex = id;
        this.color = ColorPalette.getColor(id);
    }

    public void applyTo(ImageView checkbox) {
        // Cancels any pending Picasso load targeting this view, so it cannot later replace the
        // circle drawable set below.
        Picasso.with(AppController.getInstance()).cancelRequest(checkbox);

        checkbox.setImageResource(R.drawable.bg_circle);
        checkbox.getDrawable().setColorFilter(selected ? GameColor.argb8888(color) : WHITE, PorterDuff.Mode.MULTIPLY);
    }

    public void reset() {
        selected = false;
        // Writes the default into the existing GameColor rather than replacing it, so anything
        // holding this object sees the reset.
        color.set(ColorPalette.getDefaultColor(colorIndex));
    }

    public void select() {
        selected = true;
    }

    /**
     * 显示颜色选项窗口
     */
    public void showPicker(Activity context, final BaseAdapter adapter) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);

        LayoutInflater inflater = context.getLayoutInflater();
        View view = inflater.inflate(R.layout.color_picker_layout, null);

        final ImageView indicator = view.findViewById(R.id.iv_color_indicator);


        HSLColorPicker picker = view.findViewById(R.id.colorPicker);

        // A transparent color opens the picker on green; any other color opens on its own ARGB
        // value.
        int startColor = color.equals(ColorPalette.TRANSPARENT)
                ? Color.GREEN
                : GameColor.argb8888(color);

        picker.setColor(startColor);

        indicator.getDrawable().setColorFilter(startColor, PorterDuff.Mode.MULTIPLY);

        picker.setColorSelectionListener(new SimpleColorSelectionListener() {

            @Override
            public void onColorSelected(final int color) {
                final GameColor newColor = new GameColor();
                GameColor.argb8888ToColor(newColor, color);
                // Caps red at 0.935, so a picked pure red of 1.0 is stored as 0.935; the indicator
                // below still shows the uncapped int.
                newColor.r = Math.min(newColor.r, 0.935f);
                // Picking updates the color in place but leaves selected unchanged.
                ColorOption.this.color.set(newColor);

                indicator.getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        });

        builder.setView(view);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adapter.notifyDataSetChanged();
            }
        });
        builder.show();
    }
}
