// Stand-in for the wheel picker: it shows its adapter's current item, and a tap moves to the
// next item, wrapping round after the last.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends FrameLayout implements View.OnClickListener {
  private AbstractWheelTextAdapter adapter;
  private int currentItem;

  public WheelView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnClickListener(this);
  }

  /** This stand-in always shows the one current item. */
  public void setVisibleItems(int count) {
  }

  public void setViewAdapter(AbstractWheelTextAdapter adapter) {
    this.adapter = adapter;
    setCurrentItem(0);
  }

  public int getCurrentItem() {
    return currentItem;
  }

  /**
   * An out-of-range index is stored and leaves the wheel empty, where the library's wheel ignores
   * it unless cyclic.
   */
  public void setCurrentItem(int index) {
    currentItem = index;
    removeAllViews();
    if (adapter != null && index < adapter.a()) {
      addView(adapter.getItem(index, null, this));
    }
  }

  @Override
  public void onClick(View view) {
    if (adapter != null && adapter.a() > 0) {
      setCurrentItem((currentItem + 1) % adapter.a());
    }
  }
}
