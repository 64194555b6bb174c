/*
 * Maps stream events to the four callbacks; ended blocks onCancel once onCompleted or onError has
 * run.
 */
package io.microshow.rxffmpeg;

import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Stands in for RxFFmpeg's (io.microshow.rxffmpeg) subscriber: turns the command's stream into
 * onProgress, onFinish, onError and, when unsubscribed before the end, onCancel.
 */
public abstract class RxFFmpegSubscriber extends Subscriber<RxFFmpegInvoke.Progress> {

    private volatile boolean ended;

    public RxFFmpegSubscriber() {
        add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                if (!ended) {
                    ended = true;
                    onCancel();
                }
            }
        }));
    }

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public final void onNext(RxFFmpegInvoke.Progress progress) {
        onProgress(progress.progress, progress.progressTime);
    }

    @Override
    public final void onCompleted() {
        ended = true;
        onFinish();
    }

    @Override
    public final void onError(Throwable e) {
        ended = true;
        onError(e.getMessage());
    }
}
