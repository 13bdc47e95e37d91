/*
 * Shows one guide slide: an image, an HTML-formatted title and, when a link is given, a tap on the
 * title that opens the link. newInstance stores the three values as arguments, onCreate reads them
 * back into fields, and onCreateView builds the view from those fields.
 */
package app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalritra.ixsavex.R;

import app.helpers.AppHelper;

public class GuideSlideFragment extends Fragment {
    private String text;
    private int drawable;
    private String link;

    /**
     * Opens the link with an ACTION_VIEW intent and reports the link as a "guide2" click event. It
     * is wired up only when link is non-null.
     */
    private void openLink(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(this.link));
        this.getActivity().startActivity(browserIntent);
        AppHelper.reportTextEvent("guide2", "click", this.link);
    }

    public static GuideSlideFragment newInstance(String title, int drawable, String link) {
        GuideSlideFragment fragment = new GuideSlideFragment();
        Bundle args = new Bundle();
        args.putString("text", title);
        args.putInt("drawable", drawable);
        args.putString("link", link);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With missing or empty arguments the fields keep their defaults: drawable 0, and text and
        // link null.
        if (this.getArguments() != null && this.getArguments().size() != 0) {
            this.drawable = this.getArguments().getInt("drawable");
            this.text = this.getArguments().getString("text");
            this.link = this.getArguments().getString("link");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.guide_frag_slide, container, false);
        TextView titleView = (TextView) root.findViewById(R.id.title);
        ImageView imageView = (ImageView) root.findViewById(R.id.image);
        imageView.setImageResource(this.drawable);
        titleView.setText(Html.fromHtml(this.text));
        // Only slides given a link get a click handler, so the title of a slide without a link
        // does nothing when tapped.
        if (this.link != null) {
            titleView.setClickable(true);
            GuideSlideFragment fragment = this;
            titleView.setOnClickListener(view -> fragment.openLink(view));
        }

        return root;
    }
}
