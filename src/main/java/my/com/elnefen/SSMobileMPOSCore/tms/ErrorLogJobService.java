/*
 * Uploads the error list held in SessionStore to the core service on a repeating JobScheduler job.
 * start queues a run as soon as any network is available, reset cancels and queues one after the
 * refresh interval, and stop cancels. Each run posts the errors on the shared executor and
 * finishes the job. After a run where no SSError escaped, it schedules the next run using the
 * interval stored in the job's extras. A successful POST clears the session error list through the
 * listener callback, so the same errors are not sent twice.
 */
package my.com.elnefen.SSMobileMPOSCore.tms;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import java.util.ArrayList;

import my.com.elnefen.SSMobileAndroidUtilEngine.common.SharedHandler;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType;
import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;
import my.com.elnefen.SSMobileMPOSCore.common.constants.SessionStore;
import my.com.elnefen.SSMobileMPOSCore.service.SSMobileMPOSCoreServiceHandler;
import my.com.elnefen.SSMobileMPOSCore.service.SSMobileMPOSCoreServiceHandlerListener;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ErrorLogDAO;
import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;

public class ErrorLogJobService extends JobService implements SSMobileMPOSCoreServiceHandlerListener {
  /**
   * One fixed ID, so scheduling again replaces any pending job of this service and stop cancels it
   * by the same ID.
   */
  private static final int JOB_ID = 55010004;
  private static final String REFRESH_INTERVAL_KEY = "REFRESH-INTERVAL";
  private static final String UPLOAD_ERROR_LOG_KEY = "UPLOAD_ERROR_LOG";
  private static final String LOG_TAG_PREFIX = "ErrorLog: ";

  /**
   * The interval is stored in the job's extras so the run can read it back when it schedules its
   * successor. Immediate mode sets no minimum latency, so the job waits only for a network
   * connection.
   */
  private static void scheduleJob(Context context, boolean modeImmediate, long refreshInterval) {
    PersistableBundle extras = new PersistableBundle();
    extras.putLong(REFRESH_INTERVAL_KEY, refreshInterval);

    ComponentName serviceComponent = new ComponentName(context, ErrorLogJobService.class);
    JobInfo.Builder builder =
        new JobInfo.Builder(JOB_ID, serviceComponent)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setExtras(extras);

    if (!modeImmediate) {
      builder.setMinimumLatency(refreshInterval);
    }

    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    jobScheduler.schedule(builder.build());
  }

  /**
   * Returns true whenever no SSError escapes, even when the list is null or empty and nothing is
   * sent. The POST outcome arrives later through the listener callbacks below, not through this
   * return value.
   */
  private boolean uploadErrorLogs(Context context) throws SSError {
    AppEnvironment.logger().info(LOG_TAG_PREFIX + "Collecting error logs");
    if (SessionStore.sharedInstance().getErrorList() != null
        && SessionStore.sharedInstance().getErrorList().size() > 0) {
      ErrorLogDAO errorLogDao = new ErrorLogDAO();
      errorLogDao.setErrors(SessionStore.sharedInstance().getErrorList());
      // The serial number is attached only if a reader is connected at the moment of collection.
      if (ReaderHandler.getInstance().isReaderConnected()) {
        errorLogDao.setReaderSerialNo(ReaderHandler.getInstance().getSerialNumber());
      }

      AppEnvironment.logger().info(LOG_TAG_PREFIX + "Sending error logs");
      SSMobileMPOSCoreServiceHandler.performPOSTService(
          context,
          SSMobileCoreEnumType.ServiceType.ServiceTypeErrorLog,
          errorLogDao,
          true,
          this
      );
    }

    return true;
  }

  /**
   * Cancelling first drops a pending immediate or delayed job, then a fresh one is queued to wait
   * refreshInterval ms. The static synchronized methods share the class lock, so start, stop and
   * reset never interleave.
   */
  public static synchronized void reset(Context context, long refreshInterval) {
    ErrorLogJobService.stop(context);

    AppEnvironment.logger().debug(LOG_TAG_PREFIX + "[reset service]");
    scheduleJob(context, false, refreshInterval);
  }

  public static synchronized void start(Context context, long refreshInterval) {
    AppEnvironment.logger().debug(LOG_TAG_PREFIX + "[start service]");
    scheduleJob(context, true, refreshInterval);
  }

  public static synchronized void stop(Context context) {
    AppEnvironment.logger().debug(LOG_TAG_PREFIX + "[stop service]");
    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    jobScheduler.cancel(JOB_ID);
  }

  @Override
  public void coreServiceHandlerOnError(SSMobileCoreEnumType.ServiceType service, SSError error) {
    // On failure the session list is left untouched, so these errors are included again in the
    // next run.
    AppEnvironment.logger().info(LOG_TAG_PREFIX + "Failed to upload error log, status: %s, message: %s", error.getCode(), error.getMessage());
  }

  @Override
  public void coreServiceHandlerOnResult(SSMobileCoreEnumType.ServiceType service, Object result) {
    AppEnvironment.logger().info(LOG_TAG_PREFIX + "Successfully upload error logs");

    try {
      AppEnvironment.logger().debug(LOG_TAG_PREFIX + "Clear error logs");
      // Replacing the list with an empty one keeps the uploaded errors from being sent again on
      // the next run.
      SessionStore.sharedInstance().setErrorList(new ArrayList<>());
    } catch (SSError error) {
      AppEnvironment.logger().error(LOG_TAG_PREFIX + "Failed to clear error logs");
      error.printStackTrace();
    }
  }

  @Override
  public boolean onStartJob(final JobParameters jobParameters) {
    // onStartJob is called on the main thread, so the network work goes to the shared executor.
    // Returning true tells the scheduler the job stays active until jobFinished is called.
    SharedHandler.getExecutorService().submit(() -> {
      boolean isJobSuccessful = false;
      PersistableBundle extras = jobParameters.getExtras();
      // Bundles built by scheduleJob never contain this key, so it defaults to true and the upload
      // runs.
      if (extras.getBoolean(UPLOAD_ERROR_LOG_KEY, true)) {
        try {
          isJobSuccessful = uploadErrorLogs(this);
        } catch (SSError ssError) {
          ssError.printStackTrace();
        }
        extras.putBoolean(UPLOAD_ERROR_LOG_KEY, !isJobSuccessful);
      }

      AppEnvironment.logger().info(LOG_TAG_PREFIX + "jobFinish %s", Boolean.valueOf(isJobSuccessful).toString());
      // Passing false means the scheduler does not retry this run itself. Repetition comes only
      // from the scheduleJob call below, so a run whose upload threw ends the chain until start or
      // reset is called again.
      jobFinished(jobParameters, false);
      if (isJobSuccessful) {
        // For example, extras carrying 300000 put the next run at least five minutes out; a bundle
        // without the key falls back to 60000 ms.
        scheduleJob(this, false, jobParameters.getExtras().getLong(REFRESH_INTERVAL_KEY, 60000));
      }
    });

    return true;
  }

  @Override
  public boolean onStopJob(JobParameters jobParameters) {
    // Returning false means a run stopped by the system is not rescheduled.
    return false;
  }

}
