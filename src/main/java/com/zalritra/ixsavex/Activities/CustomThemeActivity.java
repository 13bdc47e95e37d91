/*
 * Builds a list screen where each row toggles one theme setting and shows its current colour or
 * image in a small indicator. ThemeAdapter draws the shared items list. Tapping a row selects it
 * if needed and then calls its showPicker, while the row's switch calls select or reset. Two inner
 * ColorOption subclasses mirror the GameSettings background and pointer image flags and open
 * BackgroundPicker or PointerPicker, whose results return through onActivityResult. onResume
 * redraws every row, and onDestroy calls ColorPalette.saveCustomColors.
 */
package com.zalritra.ixsavex.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.picasso.Picasso;

import app.hud.BackgroundPicker;
import hud.PointerPicker;
import app.server.ColorOption;
import app.ui2.ColorPalette;
import app.ui2.GameSettings;

import java.util.ArrayList;

public class CustomThemeActivity extends BaseActivity {
    /**
     * Rows in display order; the adapter reads this list directly, so a list position is always an
     * index into it.
     */
    private final ArrayList<ColorOption> items;
    /**
     * Multiplied into the plain circle drawable for rows that show no image; with white under
     * MULTIPLY, the circle keeps its own colours.
     */
    final int tintColor;
    /**
     * Both pickers are created at the end of onCreate and are used by the subclasses' showPicker
     * and by onActivityResult.
     */
    private BackgroundPicker imageThemeManager;
    private PointerPicker colorThemeManager;
    private ThemeAdapter themeAdapter;
    public CustomThemeActivity() {
        this.items = new ArrayList<>();
        this.tintColor = Color.parseColor("#ffffff");
    }
    /**
     * An unselected row is selected and the list redrawn first, so its switch and indicator
     * update; showPicker then runs on every tap, selected or not, and gets this activity and the
     * adapter.
     */
    private void onOptionClick(AdapterView parent, View view, int position, long id) {
        final ColorOption themeOption = (ColorOption) themeAdapter.getItem(position);
        if (!themeOption.selected) {
            themeOption.select();
            themeAdapter.notifyDataSetChanged();
        }
        themeOption.showPicker(this, themeAdapter);
    }
    /**
     * Every result goes to the base class, then to the background picker, then to the pointer
     * picker, with the request code unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        imageThemeManager.onActivityResult(requestCode, resultCode, intent);
        colorThemeManager.onActivityResult(requestCode, resultCode, intent);
    }
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_custom_theme);
        // The add order here sets the row positions that getItem and the click listener resolve
        // against. The image row reads BackgroundSettings and the pointer row reads PointerSettings.
        this.items.add(new ImageThemeItem(this.getString(R.string.background_image), 1));
        this.items.add(new ColorThemeItem(this.getString(R.string.show_DirectionPointer), 1));

        // Plain colour rows; the second constructor argument is passed to ColorOption as given.
        this.items.add(new ColorOption(this.getString(R.string.food_title), 3));
        this.items.add(new ColorOption(this.getString(R.string.eject_title), 6));
        this.items.add(new ColorOption(this.getString(R.string.friend_name_title), 7));
        final ListView listView = (ListView) this.findViewById(R.id.listView);
        // The adapter is kept in a field because onOptionClick and onResume both use it.
        listView.setAdapter(this.themeAdapter = new ThemeAdapter());
        listView.setOnItemClickListener(CustomThemeActivity.this::onOptionClick);

        // The pickers are built only after the list exists; each is handed this activity.
        this.imageThemeManager = new BackgroundPicker(this);
        this.colorThemeManager = new PointerPicker(this);
    }
    protected void onDestroy() {
        // Runs before super.onDestroy, while the activity is still intact.
        ColorPalette.getInstance().saveCustomColors();
        super.onDestroy();
    }
    protected void onResume() {
        super.onResume();
        // onResume also runs on return from a picker, so the rows redraw with any newly stored
        // image path or flag.
        this.themeAdapter.notifyDataSetChanged();
    }
    /**
     * Adapter over items. Item ids are positions, and each row holds a name, a switch and an
     * indicator.
     */
    private class ThemeAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public View getView(final int position, View view, final ViewGroup viewGroup) {
            ViewHolder holder;
            // A holder is built once per inflated row and stored as its tag, so a recycled row
            // skips the findViewById lookups.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.listitem_custom_theme, viewGroup, false);
                holder = new ViewHolder();
                holder.switchView = (SwitchButton) view.findViewById(R.id.cb_switcher);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.colorIndicator = (ImageView) view.findViewById(R.id.iv_color_indicator);
                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }
            final ColorOption themeOption = items.get(position);
            holder.nameView.setText(themeOption.name);
            themeOption.applyTo(holder.colorIndicator);
            // The listener is cleared first because a recycled switch still holds a lambda bound
            // to another row's option; setChecked would otherwise select or reset that option.
            holder.switchView.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)null);
            holder.switchView.setChecked(themeOption.selected);
            holder.switchView.setVisibility(View.VISIBLE);
            holder.colorIndicator.setVisibility(View.VISIBLE);
            // The new listener captures this position's option and holder, so toggles act on the
            // row now shown.
            holder.switchView.setOnCheckedChangeListener((compoundButton, checked) -> onSwitchToggled(themeOption, holder, compoundButton, checked));
            return view;
        }
        /**
         * Switching off calls reset and switching on calls select; only this row's indicator is
         * redrawn, not the whole list.
         */
        private void onSwitchToggled(final ColorOption themeOption, final ViewHolder holder, final CompoundButton compoundButton, final boolean checked) {
            if (!checked) {
                themeOption.reset();
            }
            else {
                themeOption.select();
            }
            themeOption.applyTo(holder.colorIndicator);
        }
        private class ViewHolder
        {
            SwitchButton switchView;
            TextView nameView;
            ImageView colorIndicator;
        }
    }
    /**
     * Row mirroring GameSettings.PointerSettings.imageEnabled. Tapping it opens the pointer picker rather
     * than a colour choice.
     */
    private class ColorThemeItem extends ColorOption
    {
        public ColorThemeItem(final String name, final int type) {
            super(name, type);
            // Starts from the stored flag, so the switch matches GameSettings when the screen
            // opens.
            this.selected = GameSettings.PointerSettings.imageEnabled;
        }
        @Override
        public void applyTo(final ImageView imageView) {
            // Cancels any pending Picasso load into this view, so an image from a row this view
            // showed earlier cannot land after redraw.
            Picasso.with(AppController.getInstance()).cancelRequest(imageView);
            // An image loads only when the row is selected and the path is non-empty; selected
            // with an empty path still gets the tinted circle.
            if (this.selected && !GameSettings.PointerSettings.imagePath.isEmpty()) {
                Picasso.with(AppController.getInstance()).load(GameSettings.PointerSettings.imagePath).fit().into(imageView);
            }
            else {
                imageView.setImageResource(R.drawable.bg_circle);
                imageView.getDrawable().setColorFilter(CustomThemeActivity.this.tintColor, PorterDuff.Mode.MULTIPLY);
            }
        }
        @Override
        public void reset() {
            super.reset();
            // The base reset runs first, then the stored flag is cleared.
            GameSettings.PointerSettings.imageEnabled = false;
        }
        @Override
        public void select() {
            super.select();
            GameSettings.PointerSettings.imageEnabled = true;
        }
        @Override
        public void showPicker(final Activity activity, final BaseAdapter baseAdapter) {
            // The activity and adapter arguments are ignored; the outer pointer picker handles the
            // request.
            CustomThemeActivity.this.colorThemeManager.pickImage();
        }
    }
    /**
     * Row mirroring GameSettings.BackgroundSettings.imageEnabled. Tapping it opens the background picker.
     */
    private class ImageThemeItem extends ColorOption
    {
        public ImageThemeItem(final String name, final int type) {
            super(name, type);
            // Starts from the stored background flag, so the switch matches GameSettings on open.
            this.selected = GameSettings.BackgroundSettings.imageEnabled;
        }
        @Override
        public void applyTo(final ImageView imageView) {
            Picasso.with(AppController.getInstance()).cancelRequest(imageView);
            // Same rule as the pointer row: selected with a non-empty backgroundLink loads the
            // image, and anything else shows the tinted circle.
            if (this.selected && !GameSettings.BackgroundSettings.backgroundLink.isEmpty()) {
                Picasso.with(AppController.getInstance()).load(GameSettings.BackgroundSettings.backgroundLink).fit().into(imageView);
            }
            else {
                imageView.setImageResource(R.drawable.bg_circle);
                imageView.getDrawable().setColorFilter(CustomThemeActivity.this.tintColor, PorterDuff.Mode.MULTIPLY);
            }
        }
        @Override
        public void reset() {
            super.reset();
            // The base reset runs first, then the stored background flag is cleared.
            GameSettings.BackgroundSettings.imageEnabled = false;
        }
        @Override
        public void select() {
            super.select();
            GameSettings.BackgroundSettings.imageEnabled = true;
        }
        @Override
        public void showPicker(final Activity activity, final BaseAdapter baseAdapter) {
            // The arguments are ignored; the outer background picker handles the request.
            CustomThemeActivity.this.imageThemeManager.pickImage();
        }
    }
}
