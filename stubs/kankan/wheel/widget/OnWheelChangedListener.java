/*
 * Stand-in for the kankan wheel's OnWheelChangedListener (kankan.wheel.widget), written from the
 * app's calls. WheelView calls onChanged(wheel, old, new) whenever its current item changes (by
 * setCurrentItem with a different index, or by the user moving the wheel).
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
