/*
 * Runs pending payment reversals as a repeating Android job. start or reset schedules one job
 * under a fixed ID. onStartJob hands the work to a shared executor, which asks CoreServiceTask to
 * process a pending reversal. While one is still pending, or the attempt threw, the executor
 * schedules the next run after the refresh interval. stop cancels the job and raises stopCount, so
 * a run already in progress does not schedule again once stopped or reset.
 */
package my.com.elnefen.SSMobileMPOSCore.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import java.util.Optional;

import my.com.elnefen.SSMobileAndroidUtilEngine.common.SharedHandler;
import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;
import my.com.elnefen.SSMobileMPOSCore.service.core.CoreServiceTask;

public class ReversalJobService extends JobService {

    /**
     * Read with a default of true and never put by scheduleJob, so each scheduled run attempts a
     * reversal.
     */
    private static final String RUN_REVERSAL_KEY = "RUN_REVERSAL";

    private static final String LOG_PREFIX = "ReversalJobService: ";

    private static final String REFRESH_INTERVAL_KEY = "REFRESH-INTERVAL";

    /**
     * One fixed ID for every schedule and cancel, so scheduling again replaces any pending job
     * instead of adding another.
     */
    private static final int JOB_ID = 55010003;

    /**
     * Counts calls to stop, so that a run that began before a stop or reset does not schedule the
     * next run afterwards.
     */
    private static volatile int stopCount;

    /**
     * The interval travels in the extras so each run can schedule its successor with the same
     * delay. With runNow there is no minimum latency; otherwise the run waits at least
     * refreshInterval ms, for example 30000 for half a minute.
     */
    private static void scheduleJob(final Context context, final boolean runNow, final long refreshInterval) {

        final PersistableBundle extras = new PersistableBundle();
        extras.putLong(REFRESH_INTERVAL_KEY, refreshInterval);

        final ComponentName componentName = new ComponentName(context, ReversalJobService.class);
        final JobInfo.Builder builder = new JobInfo.Builder(
                JOB_ID, componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras);

        if (!runNow) {
            builder.setMinimumLatency(refreshInterval);
        }

        final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

    /**
     * Returns true while processPendingReversal still returns an object, meaning another run is
     * needed; on null it calls stopSelf and returns false.
     */
    private boolean processReversal() {

        AppEnvironment.getLogger().info(LOG_PREFIX + "Start process reversal");

        // A non-null result means a reversal is still pending
        return Optional.ofNullable(CoreServiceTask.getOnlineInstance().processPendingReversal()).map(reversal -> {

                    AppEnvironment.getLogger().info(LOG_PREFIX + "Reversal pending");
                    return true;

                }).orElseGet(() -> {

                    AppEnvironment.getLogger().info(LOG_PREFIX + "No more reversal");

                    stopSelf();
                    return false;
                }
        );
    }

    /**
     * stop runs first so its stopCount increment keeps an in-flight run from scheduling over the
     * new job.
     */
    public static synchronized void reset(final Context context, final boolean runNow, final long refreshInterval) {

        ReversalJobService.stop(context);

        AppEnvironment.getLogger().debug(LOG_PREFIX + "[reset reversal job service]");
        scheduleJob(context, runNow, refreshInterval);
    }

    /**
     * Leaves stopCount alone, so a run in progress may still schedule a successor, which replaces
     * this job under the same ID.
     */
    public static synchronized void start(final Context context, final boolean runNow, final long refreshInterval) {

        AppEnvironment.getLogger().debug(LOG_PREFIX + "[start reversal job service]");
        scheduleJob(context, runNow, refreshInterval);
    }

    public static synchronized void stop(final Context context) {

        AppEnvironment.getLogger().debug(LOG_PREFIX + "[stop service]");

        stopCount++;

        final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(JOB_ID);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {

        // Captured before the background work starts; if stop or reset runs meanwhile, the counts
        // differ and no next run is scheduled.
        final int stopCountAtStart = stopCount;

        SharedHandler.getExecutorService().submit(() -> {

            boolean toScheduleNextRun = false;
            final PersistableBundle extras = params.getExtras();

            if (extras.getBoolean(RUN_REVERSAL_KEY, true)) {

                try {
                    toScheduleNextRun = processReversal();
                } catch (final Exception e) {
                    AppEnvironment.getLogger().info(LOG_PREFIX + "Process reversal failed: %s", String.valueOf(e));
                    // A failed attempt counts as still pending, so it is retried after the
                    // interval.
                    toScheduleNextRun = true;
                }
                extras.putBoolean(RUN_REVERSAL_KEY, !toScheduleNextRun);
            }

            AppEnvironment.getLogger().info(LOG_PREFIX
                    + "to schedule next %s", Boolean.valueOf(toScheduleNextRun).toString());

            // false asks the system not to reschedule; further runs come only from scheduleJob
            // below.
            jobFinished(params, false);

            if (toScheduleNextRun) {

                // The class lock is the one stop and reset hold, so the check and the scheduling
                // happen as one step against them. With no stored interval the delay is 60 * 1000
                // = 60000 ms.
                synchronized (ReversalJobService.class) {
                    if (stopCountAtStart == stopCount) {
                        scheduleJob(this, false, params.getExtras().getLong(REFRESH_INTERVAL_KEY, 60 * 1000));
                    }
                }
            }
        });

        // true tells the system the work goes on in the executor until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {

        return false;
    }

    @Override
    public void onNetworkChanged(final JobParameters params) {

    }
}
