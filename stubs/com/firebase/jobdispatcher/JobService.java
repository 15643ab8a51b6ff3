/*
 * Stand-in for firebase-jobdispatcher's JobService, which no registry reachable here serves: a
 * Service that runs onStartJob when it is started with the dispatcher's execute action, as the
 * dispatcher does.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    /** Returns true while work goes on in the background, false when the job is done. */
    public abstract boolean onStartJob(JobParameters job);

    /** Returns true to have the stopped job run again. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_EXECUTE.equals(intent.getAction())
                && !onStartJob(new JobParameters())) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
