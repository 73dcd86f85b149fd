package com.ixvidex.security.event;

/**
 * Events posted on the EventBus between the result pages and the home screen.
 */
public class ScanResultEvent {

    /**
     * The stored results changed; the home screen reads its status again.
     */
    public static class HandleDatas {
    }

    /**
     * A newer result page is opening; an open ResultSafetyActivity closes itself.
     */
    public static class HideSafeResultActivity {
    }

    public static class ProcessFinishedChangeBackground {
    }

    public static class UpdateHomeCardEvent {
    }
}
