// Stand-in for the wheel's text adapter: item views come from the given layout with the text put
// into the given text view id, or are a plain TextView; a(int) sets the text size and a() is the
// number of items.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
  protected final Context context;
  private final int itemResource;
  private int itemTextResource;
  private int textSize = 24;

  protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
    this.context = context;
    this.itemResource = itemResource;
    this.itemTextResource = itemTextResource;
  }

  public abstract int a();

  protected abstract CharSequence getItemText(int index);

  public void a(int size) {
    textSize = size;
  }

  public void b(int textViewId) {
    itemTextResource = textViewId;
  }

  /**
   * No range check: the library's adapter returns null for an index outside 0 to count minus one,
   * while here getItemText is called anyway.
   */
  public View getItem(int index, View convertView, ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      view = itemResource != 0
          ? LayoutInflater.from(context).inflate(itemResource, parent, false)
          : new TextView(context);
    }
    TextView text = itemTextResource != 0 ? (TextView) view.findViewById(itemTextResource)
        : (TextView) view;
    text.setText(getItemText(index));
    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    return view;
  }
}
