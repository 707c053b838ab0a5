package app.whatsnew;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dranorex.sync.BaseFragment;

import com.melnerix.dranorex.R;

/**
 * One page of the what's-new pager. Which content it shows is chosen by the "type" string that
 * WhatsNewPagerAdapter puts into its arguments.
 */
public class WhatsNewFragment extends BaseFragment {
	public TextView titleView;
	public TextView descriptionView;
	public ImageView imageView;
	public String type;
	public Button downloadButton;
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// type must already be set by onCreate, or equals throws. Only the first screen type fills the
		// views; any other type leaves the layout defaults.
		if ( type.equals ( WhatsNewPagerAdapter.screenTypes[0] ) ) {
			String title = "Deskly - What's new in this version";
			// If the package lookup fails, the generic title set above is kept.
			try {
				PackageInfo packageInfo = getActivity( ).getPackageManager( ).getPackageInfo( getActivity( ).getPackageName( ), 0 );
				title = "What's New in Deskly v-" + packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			titleView.setText(title);
			descriptionView.setText( "Bug fixes and UI improvements" );
			imageView.setImageResource( R.drawable.announcement );
		} 
	}
	
	public final void openMarketApp() {
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dranorex.helpdesk"));
    	try {
    		// A detached fragment throws IllegalStateException here, and the catch below does not
    		// handle it.
    		startActivity(intent);
    		// Reached only if the call above did not throw ActivityNotFoundException. Otherwise
    		// the user stays on this screen and sees a toast.
    		getActivity().finish();
    	} catch (ActivityNotFoundException e) {
    		Toast.makeText(getActivity(), "Unable to find market app", Toast.LENGTH_LONG).show();
    	}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A restored state takes priority. On first creation there is no saved state, so the arguments
        // are read instead.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
        type = args.getString("type");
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
	    // Copies the arguments into the saved state so that onCreate can find the same "type" after recreation.
	    outState.putAll(getArguments());
	}

	@Override
	public View onCreateView( final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
	    if (container == null) {
	        // No container to show the view in
	        return null;
	    }

		// attachToRoot is false because the view is returned to the caller, which adds it to the
		// container.
		View view = inflater.inflate(R.layout.fragment_whats_new, container, false);
		this.titleView = view.findViewById(R.id.titleTextView);
		this.imageView = view.findViewById(R.id.whatsNewImageView);
		this.descriptionView = view.findViewById(R.id.description);
		downloadButton = view.findViewById(R.id.btnDownloadHD);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                openMarketApp();
            }
        });
		return view;
	}
	
	@Override
	public void onInflate(Context context, AttributeSet attrs,
			Bundle savedInstanceState) {		
		super.onInflate(context, attrs, savedInstanceState);
	}
}
