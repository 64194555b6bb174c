/*
 * Drops empty arguments and a leading "ffmpeg", then reads ffmpeg's log with stderr merged in.
 * Percent progress comes from the first Duration line and each time= value, capped at 100. Nothing
 * is emitted before a duration is known. A nonzero exit fails with the last non-empty log line.
 */
package io.microshow.rxffmpeg;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Cancellable;
import rx.schedulers.Schedulers;

/**
 * Stands in for RxFFmpeg (io.microshow.rxffmpeg): runs an ffmpeg command with the system's
 * ffmpeg program instead of a bundled native library. The command runs on an I/O thread; the
 * progress read from ffmpeg's log, the finish and any error arrive on the main thread.
 * Unsubscribing stops the program.
 */
public class RxFFmpegInvoke {

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    /** One progress report: percent done and the time reached in the output, in microseconds. */
    public static final class Progress {
        public final int progress;
        public final long progressTime;

        Progress(int progress, long progressTime) {
            this.progress = progress;
            this.progressTime = progressTime;
        }
    }

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** command may start with "ffmpeg" or with the first option. */
    public Observable<Progress> runCommandRxJava(final String[] command) {
        return Observable.create(new Action1<Emitter<Progress>>() {
            @Override
            public void call(Emitter<Progress> emitter) {
                run(command, emitter);
            }
        }, Emitter.BackpressureMode.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static void run(String[] command, Emitter<Progress> emitter) {
        List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        for (int i = 0; i < command.length; i++) {
            if (!command[i].isEmpty() && !(i == 0 && command[i].equals("ffmpeg"))) {
                args.add(command[i]);
            }
        }
        Process process;
        try {
            process = new ProcessBuilder(args).redirectErrorStream(true).start();
        } catch (Exception e) {
            emitter.onError(e);
            return;
        }
        final Process running = process;
        emitter.setCancellation(new Cancellable() {
            @Override
            public void cancel() {
                running.destroy();
            }
        });
        String last = "";
        long durationUs = 0;
        try (BufferedReader log = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            process.getOutputStream().close();
            String line;
            while ((line = log.readLine()) != null) {
                last = line.isEmpty() ? last : line;
                Matcher duration = DURATION.matcher(line);
                if (durationUs == 0 && duration.find()) {
                    durationUs = micros(duration);
                }
                Matcher time = TIME.matcher(line);
                if (time.find() && durationUs > 0) {
                    long timeUs = micros(time);
                    emitter.onNext(new Progress((int) Math.min(100, timeUs * 100 / durationUs), timeUs));
                }
            }
            int exit = process.waitFor();
            if (exit == 0) {
                emitter.onCompleted();
            } else {
                emitter.onError(new RuntimeException("ffmpeg exit " + exit + ": " + last));
            }
        } catch (Exception e) {
            Log.e("peace", "ffmpeg failed", e);
            process.destroy();
            emitter.onError(e);
        }
    }

    private static long micros(Matcher m) {
        return (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                + Double.parseDouble(m.group(3))) * 1_000_000);
    }
}
