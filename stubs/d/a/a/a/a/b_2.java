// Stand-in for the Crouton library's Crouton under its shrunk name: a message strip laid over the top
// of the activity's content in the given style; g (show) adds it and takes it away after the
// style's duration.
package d.a.a.a.a;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class b_2 {
    public final Activity activity;
    public final CharSequence text;
    public final f_2 style;
    public TextView view;

    public b_2(Activity activity, CharSequence text, f_2 style) {
        this.activity = activity;
        this.text = text;
        this.style = style;
    }

    public void g() {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(style.backgroundColor);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        final TextView shown = view;
        shown.postDelayed(() -> content.removeView(shown), style.durationMillis);
    }
}
