package com.example.feng.mybabyonline.support.rxbus;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * An event bus: each event carries an int code. Subscribers get only the events posted after they
 * subscribed, with their code and of their type, on the posting thread.
 */
public class RxBus {
    private static volatile RxBus defaultInstance;
    private final Subject<Object> bus;

    public RxBus() {
        bus = PublishSubject.create().toSerialized();
    }

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void postWithCode(int code, Object o) {
        bus.onNext(new Message(code, o));
    }

    public <T> Observable<T> toObservableWithCode(final int code, final Class<T> eventType) {
        return bus.ofType(Message.class)
                .filter(new Predicate<Message>() {
                    @Override
                    public boolean test(Message message) throws Exception {
                        return message.code == code && eventType.isInstance(message.object);
                    }
                })
                .map(new Function<Message, T>() {
                    @Override
                    public T apply(Message message) throws Exception {
                        return eventType.cast(message.object);
                    }
                });
    }

    private static class Message {
        private final int code;
        private final Object object;

        Message(int code, Object object) {
            this.code = code;
            this.object = object;
        }
    }
}
