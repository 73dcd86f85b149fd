/*
 * Nests CloseScreenAd, an empty class whose type alone identifies it.
 */
package com.ixvidex.security.entity;

public class EventBusEvent {

    public static class CloseScreenAd {
    }
}
