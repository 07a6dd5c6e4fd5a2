/*
 * Remembers the list's scroll position and, when the last row comes into view, starts a
 * LoadRowsTask for the next page.
 */
package com.quarirex.photaf.ui.actions.webgallery;

import android.view.View;
import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {
	final LoadRowsTask task;
	
	ScrollListener( LoadRowsTask loadrowstask )
    {
        super();
        task = loadrowstask;
    }

    public final void onScroll( AbsListView abslistview, int firstVisibleItem, int visibleItemCount, int totalItemCount )
    {
        task.activity.mLastPosition = firstVisibleItem;
        View view = abslistview.getChildAt(0);
        task.activity.mLastTopY = view != null ? view.getTop() : 0;
        
        synchronized(task)
        {
 
	        // Loads only when the visible rows reach the total, no fetch is running and the
	        // gallery has not run out; with an empty list 0 + 0 equals 0, so the first report
	        // requests page 0.
	        if(firstVisibleItem + visibleItemCount != totalItemCount || task.activity.mRunningAsynch || !task.activity.mHasItems)
	            return;
	        task.activity.mRunningAsynch = true;
	        
	        task.activity.mDestPos = task.activity.mCurrentPos;
	        
	        // From -1 the first page starts at 0; after that each page advances by mRows, for
	        // example 0, then 10, then 20.
	        if (task.activity.mDestPos<0)
	        	task.activity.mDestPos=0;
	        else
	        	task.activity.mDestPos += task.activity.mRows;
	        
	        task.activity.mCurrentPos = task.activity.mDestPos;   
	        (new LoadRowsTask(task.activity)).execute(new Integer[] {task.activity.mDestPos, task.activity.mRows});
        }
    }

    public final void onScrollStateChanged( AbsListView abslistview, int i )
    {
    }
}
