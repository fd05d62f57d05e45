/*
 * Fieldless marker type; subscribers match the event by its class alone.
 */
package com.evrovex.rx.event;

public class ShowRealNameEvent {
}
