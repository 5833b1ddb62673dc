/*
 * Subject for current-child changes; notify takes no argument, so an implementer must supply the
 * current child from its own state.
 */
package cn.ixneto.appring.common.track.observer.contract;

public interface CurrentChildSubject {
    void registerCurrentChildObserver(CurrentChildObserver currentChildObserver);

    void removeCurrentChildObserver(CurrentChildObserver currentChildObserver);

    void notifyCurrentChildObserver();
}
