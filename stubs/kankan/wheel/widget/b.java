/*
 * Stand-in for the kankan wheel's OnWheelChangedListener under its obfuscated name
 * kankan.wheel.widget.b, written from the app's calls (DateTimePickerFragment registers these
 * with WheelView.a(b)). WheelView calls a(wheel, old, new) exactly when it would call
 * OnWheelChangedListener.onChanged.
 */
package kankan.wheel.widget;

public interface b {
    void a(WheelView wheel, int oldValue, int newValue);
}
