/*
 * Process-wide event bus: one serialized PublishSubject receives every posted object. Each
 * subscriber sees only the events of one class that are posted after it subscribes.
 */
package com.evrovex.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus: each posted event reaches the observers of its type.
 */
public class RxBus {
    private static RxBus sInstance;
    /**
     * toSerialized lets post be called from several threads without breaking the observer
     * contract.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        if (sInstance == null) {
            synchronized (RxBus.class) {
                if (sInstance == null) {
                    sInstance = new RxBus();
                }
            }
        }
        return sInstance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObserverable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
