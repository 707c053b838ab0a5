package app.tour;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.l.d.m;

import com.melnerix.dranorex.R;

/**
 * First tour page: a static layout that reads nothing from its arguments.
 */
public class TourInitialFragment extends m {

    @Override
    public void N(Bundle saved) {
        O = true;
    }

    @Override
    public void Y() {
        O = true;
    }

    @Override
    public void o0(Bundle outState) {


        // Mirrors TourScreenFragment, but nothing in this class reads the copied values back.
        outState.putAll(p);
    }





    @Override
    public void T(Bundle savedState) {
        super.T(savedState);
    }

    // Called to create the content view for this Fragment
    @Override
    public View X(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last parameter is false because the returned view does not
        // need to be attached to the container ViewGroup

        if (container == null) {

            // Without a container no view is built.
            return null;
        }

        // No views are looked up, because this page has nothing to fill in.
        View layout = inflater.inflate(R.layout.fragment_tour_initial, container, false);

        return layout;
    }

    @Override
    public void e0(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.e0(context, attrs, savedInstanceState);
    }
}
