// Stand-in for the ad SDK's events, which are not served here; nothing posts them.
package window;

public class AdEvents {

    /**
     * Posted on the event bus when an ad's status changes.
     */
    public static class StatusEvent {
    }
}
