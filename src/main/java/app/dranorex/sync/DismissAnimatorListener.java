package app.dranorex.sync;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.melnerix.happyfoxview.NotificationActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.animation.AnimatorProxy;

import java.util.Collections;

/**
 * Ends one row's height collapse. Only the last collapse to finish, when pendingAnimations reaches
 * 0, deletes every recorded row and reloads the list.
 */
public class DismissAnimatorListener extends AnimatorListenerAdapter
{
	public final int height;
	public final SwipeDismissTouchListener owner;

	public DismissAnimatorListener(SwipeDismissTouchListener owner, int height)
	{
		super();
		this.owner = owner;
		this.height = height;
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		--owner.pendingAnimations;
		if (owner.pendingAnimations != 0)
		{
			// One or more active animations
			return;
		}

		// No active animations, process all pending dismisses.
		// Sort by descending position
		Collections.sort(owner.pendingDismisses);

		// Positions are copied out in descending order before any row is deleted.
		int[] dismissPositions = new int[owner.pendingDismisses.size()];
		for (int i = owner.pendingDismisses.size() - 1; i >= 0; i--)
		{
			dismissPositions[i] = owner.pendingDismisses.get(i).position;
		}

		// Delete the dismissed notifications and reload the list
		NotificationActivity.NotificationDismissCallbacks callbacks =
				(NotificationActivity.NotificationDismissCallbacks) owner.callbacks;
		for (int i = 0; i < dismissPositions.length; i++)
		{
			// Rows are read from the adapter's current cursor, before it is replaced, and matched
			// by "_id". The cursor stays open for the next row; changeCursor closes it.
			Cursor item = (Cursor) callbacks.activity.adapter.getItem(dismissPositions[i]);
			if (item != null)
			{
				SyncManager manager = SyncManager.getInstance(callbacks.activity);
				String id = item.getString(item.getColumnIndex("_id"));
				manager.database.database.delete("tbl_notification", "_id LIKE ?", new String[]{id});
			}
		}
		NotificationActivity activity = callbacks.activity;
		activity.adapter.changeCursor(SyncManager.getInstance(activity).getNotifications());

		{
			// The list recycles these views, so alpha, horizontal offset and height are reset
			// before reuse. Every view gets the height passed to this listener.
			ViewGroup.LayoutParams lp;
			for (SwipeDismissTouchListener.PendingDismissData pendingDismiss : owner.pendingDismisses)
			{
				// Reset view presentation
				View view = pendingDismiss.view;
				if (AnimatorProxy.NEEDS_PROXY)
				{
					AnimatorProxy.wrap(view).setAlpha(1f);
				}
				else
				{
					view.setAlpha(1f);
				}
				
				ViewHelper.setTranslationX(pendingDismiss.view, 0f);
				
				lp = pendingDismiss.view.getLayoutParams();
				lp.height = height;
				pendingDismiss.view.setLayoutParams(lp);
			}

			// Emptied so the next batch starts with no stale entries.
			owner.pendingDismisses.clear();
		}
	}

}
