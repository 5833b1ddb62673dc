/*
 * Declares no fields or methods, so it carries no state or behaviour.
 */
package cn.ixneto.appring.common.track.observer;

public class ChildTrackObserverHub {
}
