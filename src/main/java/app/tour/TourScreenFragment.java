package app.tour;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.dranorex.sync.BaseFragment;

import com.melnerix.dranorex.R;

/**
 * One tour page. Its text and image are chosen from the "type" string in its arguments.
 */
public class TourScreenFragment extends BaseFragment {

    public String screenType;
    public TextView descriptionView;
    public ImageView imageView;
    public View progressBar;

    @Override
    public void onActivityCreated(Bundle saved) {
        super.onActivityCreated(saved);


        // screenType is set in onCreate. A null value throws here. A name not listed leaves the view as
        // inflated.
        if (screenType.equals("Screen1")) {
            descriptionView.setText("See all your support tickets");
            imageView.setImageResource(R.drawable.screen1);
        }
        else if (screenType.equals("Screen2")) {
            descriptionView.setText("Filter them by Status/Category");
            imageView.setImageResource(R.drawable.screen2);
        }
        else if (screenType.equals("Screen3")) {
            descriptionView.setText("Read the whole conversation");
            imageView.setImageResource(R.drawable.screen3);
        }
        else if (screenType.equals("Screen4")) {
            descriptionView.setText("Respond to tickets on the go");
            imageView.setImageResource(R.drawable.screen4);
        }
        else if (screenType.equals("Screen5")) {
            descriptionView.setText("And update your tickets anytime");
            imageView.setImageResource(R.drawable.screen5);
        }
        else if (screenType.equals("Screen6")){
            descriptionView.setText("Track your day's goals in the Dashboard");
            imageView.setImageResource(R.drawable.screen6);
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // After recreation the saved bundle is read instead of the arguments. onSaveInstanceState
        // copies the arguments into outState, so both bundles carry "type".
        Bundle args = (savedState == null) ? getArguments() : savedState;
        screenType = args.getString("type");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Copies all the arguments, so "type" is still there when onCreate reads savedState after
        // recreation.
        outState.putAll(getArguments());
    }


    // Called to create the content view for this Fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last parameter is false because the returned view does not
        // need to be attached to the container ViewGroup

        if (container == null) {

            // Without a container no view is built, and descriptionView and imageView stay null.
            return null;
        }

        View layout = inflater.inflate(R.layout.fragment_tour, container, false);

        progressBar = layout.findViewById(R.id.tourFragmentProgressBar);
        descriptionView = layout.findViewById(R.id.tourFragmentTextView);
        imageView = layout.findViewById(R.id.tourFragmentImageView);

        // The page content is static, so the progress bar is never shown.
        progressBar.setVisibility(View.GONE);

        return layout;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
    }
}
