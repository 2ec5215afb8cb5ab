// Stand-in for the wheel's array adapter: one plain text item per array element.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
  private final T[] items;

  public ArrayWheelAdapter(Context context, T[] items) {
    super(context, 0, 0);
    this.items = items;
  }

  @Override
  public int a() {
    return items.length;
  }

  @Override
  protected CharSequence getItemText(int index) {
    // An index out of range throws here, where the library's adapter returns null.
    return items[index].toString();
  }
}
