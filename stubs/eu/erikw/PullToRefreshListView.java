// Stand-in for the pull-to-refresh list: a ListView that calls its listener's a() when it is
// pulled down from the top of its list; a() ends the refresh.
package eu.erikw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {
  /** How far, in pixels, the list must be pulled down to refresh. */
  private static final float PULL_DISTANCE = 100f;

  private c listener;
  private float pullStartY = -1f;
  private boolean refreshing;

  public PullToRefreshListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnRefreshListener(c listener) {
    this.listener = listener;
  }

  public void a() {
    refreshing = false;
  }

  private boolean isAtTop() {
    return getFirstVisiblePosition() == 0
        && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
  }

  /**
   * No header or pull animation is shown; only how far the finger travels from an ACTION_DOWN at
   * the top decides.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        pullStartY = isAtTop() ? event.getY() : -1f;
        break;
      case MotionEvent.ACTION_UP:
        if (pullStartY >= 0 && event.getY() - pullStartY >= PULL_DISTANCE && !refreshing
            && listener != null) {
          refreshing = true;
          listener.a();
        }
        pullStartY = -1f;
        break;
      case MotionEvent.ACTION_CANCEL:
        pullStartY = -1f;
        break;
    }
    return super.onTouchEvent(event);
  }
}
