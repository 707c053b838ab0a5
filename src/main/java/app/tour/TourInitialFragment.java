package app.tour;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melnerix.dranorex.R;

/**
 * First tour page: a static layout that reads nothing from its arguments.
 */
public class TourInitialFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle saved) {
        super.onActivityCreated(saved);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {


        // Mirrors TourScreenFragment, but nothing in this class reads the copied values back.
        outState.putAll(getArguments());
    }





    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    // Called to create the content view for this Fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last parameter is false because the returned view does not
        // need to be attached to the container ViewGroup

        if (container == null) {

            // Without a container no view is built.
            return null;
        }

        // No views are looked up, because this page has nothing to fill in.
        return inflater.inflate(R.layout.fragment_tour_initial, container, false);
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
    }
}
