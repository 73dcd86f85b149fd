package window;

import de.greenrobot.event.EventBus;

/**
 * The app's event bus: subscribers take events in onEventMainThread(Event) methods.
 */
public class EventDispatcher extends EventBus {
    private static final EventDispatcher instance = new EventDispatcher();

    public static EventDispatcher getDefault() {
        return instance;
    }
}
