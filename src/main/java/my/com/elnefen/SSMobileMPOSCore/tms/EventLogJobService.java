/*
 * Uploads the event list held in SessionStore to the core service on a repeating JobScheduler job.
 * It also tracks how long remains until the next run, so a reset can resume with that time. State
 * shared across the service objects the system creates lives in the singleton from getInstance:
 * the first interval passed to start, a CountDownTimer, and the remaining milliseconds that timer
 * updates each second. start, reset and stop act only when a logger exists, MME_SERVER_IP is set
 * and SIMULATE_MODE is off. Each successful run schedules the next one after the stored initial
 * interval and restarts the countdown.
 */
package my.com.elnefen.SSMobileMPOSCore.tms;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.PersistableBundle;

import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreUserDataHandler;
import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;
import my.com.elnefen.SSMobileMPOSCore.common.constants.SessionStore;
import my.com.elnefen.SSMobileMPOSCore.service.SSMobileMPOSCoreServiceHandler;
import my.com.elnefen.SSMobileMPOSCore.service.SSMobileMPOSCoreServiceHandlerListener;
import my.com.elnefen.SSMobileMPOSCore.service.dao.EventLogDAO;
import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileUtilEngine.codec.HexUtil;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.security.HashUtil;

public class EventLogJobService extends JobService implements SSMobileMPOSCoreServiceHandlerListener {
  private static final int JOB_ID = 55010005;
  private static final String REFRESH_INTERVAL_KEY = "REFRESH-INTERVAL";
  private static final String RUN_EVENT_LOG_KEY = "RUN_EVENT_LOG";
  private static final String LOG_TAG_PREFIX = "Event Logging: ";
  /**
   * Volatile, so the double-checked creation in getInstance publishes a fully built object to
   * other threads.
   */
  private static volatile EventLogJobService instance;

  private CountDownTimer countDownTimer;
  /**
   * Set by start only while still 0, and then used as the interval of every later scheduled run.
   */
  private long initialRefreshInterval = 0;
  /**
   * Milliseconds left until the next scheduled run, as last reported by the countdown; it stays
   * 30000 until the first tick.
   */
  private long remainingInterval = 30000;

  /**
   * Immediate mode sets no minimum latency, so the job waits only for a network connection. The
   * interval in the extras is read back by onStartJob.
   */
  private static void scheduleJob(Context context, boolean modeImmediate, long refreshInterval) {
    PersistableBundle extras = new PersistableBundle();
    extras.putLong(REFRESH_INTERVAL_KEY, refreshInterval);

    ComponentName serviceComponent = new ComponentName(context, EventLogJobService.class);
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
   * Returns false only when no logger exists and true otherwise. A SessionStore SSError is caught
   * and logged here, so a failed read still counts as a successful run and the next one is
   * scheduled.
   */
  private boolean uploadEventLogs(Context context) throws SSError {
    if(AppEnvironment.logger() == null){
      return false;
    }
    AppEnvironment.logger().info(LOG_TAG_PREFIX + "Start process event logging");
    try {
      if (SessionStore.sharedInstance().getEventList() != null
          && SessionStore.sharedInstance().getEventList().size() > 0) {
        EventLogDAO eventLogDAO = new EventLogDAO();
        // The service timestamp becomes the datetime field. The digest is SHA-256 over what
        // HexUtil.fromString yields for the text timestamp, a pipe, and the user ID.
        String timestamp = String.valueOf(eventLogDAO.getServiceTimestamp());

        eventLogDAO.setDatetime(timestamp);
        eventLogDAO.setUserID(SSMobileMPOSCoreUserDataHandler.getInstance().getUserID());
        String digestVal =
            HashUtil.sha256(
                HexUtil.fromString(
                    eventLogDAO.getDatetime() + "|" + eventLogDAO.getUserID()));
        eventLogDAO.setDigestValue(digestVal);

        eventLogDAO.setEvents(SessionStore.sharedInstance().getEventList());
        if (ReaderHandler.getInstance().isReaderConnected()) {
          eventLogDAO.setReaderSerialNo(ReaderHandler.getInstance().getSerialNumber());
        }

        AppEnvironment.logger().info(LOG_TAG_PREFIX + "Sending event logs");

      // The POST outcome is only logged by the callbacks below, and the session event list is not
      // cleared in this class.
      SSMobileMPOSCoreServiceHandler.performPOSTService(
          context,
          SSMobileCoreEnumType.ServiceType.ServiceTypeEventLog,
          eventLogDAO,
          true,
          this
      );
      }else{
        AppEnvironment.logger().info(LOG_TAG_PREFIX + "no event logs");
      }

    } catch (SSError error) {
      AppEnvironment.logger().error(error.getLocalizedMessage());
    }
    return true;
  }

  /**
   * The unsynchronized check keeps later calls lock-free, and the second check inside the lock
   * stops two threads from both creating an object. This object is distinct from the instances the
   * system creates to run jobs, which is why those reach the timer state through getInstance.
   */
  public static EventLogJobService getInstance() {
      if (instance == null) {
        synchronized (EventLogJobService.class) {
          if (instance == null) {
            instance = new EventLogJobService();
          }
        }
      }
      return instance;
  }

  @Override
  public void coreServiceHandlerOnError(SSMobileCoreEnumType.ServiceType service, SSError error) {
    AppEnvironment.logger().error(LOG_TAG_PREFIX + "errorCode: " + error.getCode() + ", errorMessage: " + error.getMessage());
  }

  @Override
  public void coreServiceHandlerOnResult(SSMobileCoreEnumType.ServiceType service, Object result) {
    AppEnvironment.logger().info(LOG_TAG_PREFIX + "Successfully sent event logs");
  }

  /**
   * The accessors lock the singleton so that timer callbacks and callers of start, reset and stop
   * see consistent values.
   */
  public synchronized CountDownTimer getCountDownTimer() {
    return countDownTimer;
  }

  public synchronized long getInitialRefreshInterval() {
    return initialRefreshInterval;
  }

  public synchronized long getRemainingInterval() {
    return remainingInterval;
  }

  /**
   * Left empty, so a network change during a run has no effect on it.
   */
  @Override
  public void onNetworkChanged(JobParameters params) {
  }

  @Override
  public boolean onStartJob(final JobParameters jobParameters) {
    // Returning false without a logger tells the scheduler that no work is in progress for this
    // run.
    if(AppEnvironment.logger() == null){
      return false;
    }
    boolean isJobSuccessful = false;
    PersistableBundle extras = jobParameters.getExtras();
    // Bundles built by scheduleJob never contain this key, so it defaults to true and the upload
    // runs.
    if (extras.getBoolean(RUN_EVENT_LOG_KEY, true)) {
      try {
        isJobSuccessful = uploadEventLogs(this);
      } catch (SSError ssError) {
        AppEnvironment.logger().error(ssError.getLocalizedMessage());
      }
      extras.putBoolean(RUN_EVENT_LOG_KEY, !isJobSuccessful);
    }

    AppEnvironment.logger().info(LOG_TAG_PREFIX + "to schedule next %s", Boolean.valueOf(isJobSuccessful).toString());
    // Passing true asks the scheduler to reschedule this job under its backoff policy. The
    // scheduleJob call below uses the same ID, so it replaces that pending job.
    jobFinished(jobParameters, true);
    if (isJobSuccessful) {
      long refreshInterval = jobParameters.getExtras().getLong(REFRESH_INTERVAL_KEY, 60000);
      // The stored initial interval overrides the extra. For example, after reset(context, 0) the
      // extras may hold about 40000 remaining ms, but with an initial 60000 the next run is placed
      // 60000 ms out.
      if (refreshInterval != getInstance().getInitialRefreshInterval()) {
        refreshInterval = getInstance().getInitialRefreshInterval();
      }
      scheduleJob(this, false, refreshInterval);
      // An earlier countdown is cancelled first so two timers never write remainingInterval at the
      // same time.
      if (getInstance().getCountDownTimer() != null) {
        getInstance().getCountDownTimer().cancel();
        getInstance().setCountDownTimer(null);
      }
      // Counts down the same interval in 1000 ms ticks. onTick stores the ms left and onFinish
      // restores the initial value, so remainingInterval approximates the wait until the scheduled
      // run. It is created here on the main thread, where the timer's callbacks are delivered.
      getInstance().setCountDownTimer(new CountDownTimer(refreshInterval, 1000) {
        @Override
        public void onFinish() {
          getInstance().setRemainingInterval(getInstance().getInitialRefreshInterval());
        }
        @Override
        public void onTick(long l) {
          getInstance().setRemainingInterval(l);
        }
      });
      getInstance().getCountDownTimer().start();
    }
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters jobParameters) {
    // Returning true asks the scheduler to reschedule a run that the system stopped.
    return true;
  }

  public void reset(Context context, long refreshInterval) {
    if(AppEnvironment.logger() == null){
      return;
    }
    if (AppEnvironment.config().MME_SERVER_IP() != null && !AppEnvironment.config().SIMULATE_MODE()) {
      stop(context);

      AppEnvironment.logger().debug(LOG_TAG_PREFIX + "[reset service] - " + "remainingInterval = " + getInstance().getRemainingInterval());
      // A refreshInterval of 0 means resume: the job runs as soon as a network is available,
      // carrying the remaining ms in its extras. For example, 20 s into a 60000 ms countdown that
      // is about 40000. Any nonzero value instead delays the run by that many ms.
      scheduleJob(context, refreshInterval == 0, refreshInterval == 0 ? getInstance().getRemainingInterval(): refreshInterval);
    }
  }

  public synchronized void setCountDownTimer(CountDownTimer timer) {
    this.countDownTimer = timer;
  }

  public synchronized void setInitialRefreshInterval(long initialRefreshInterval) {
    this.initialRefreshInterval = initialRefreshInterval;
  }

  public synchronized void setRemainingInterval(long remainingInterval) {
    this.remainingInterval = remainingInterval;
  }

  public void start(Context context, boolean modeImmediate, long refreshInterval) {
    if(AppEnvironment.logger() == null){
      return;
    }
    if (AppEnvironment.config().MME_SERVER_IP() != null && !AppEnvironment.config().SIMULATE_MODE()) {
      AppEnvironment.logger().debug(LOG_TAG_PREFIX + "[start service]");

      // Only the first start while the value is 0 records it. Later starts with other intervals
      // change only this schedule, not the interval used after each successful run.
      if (getInstance().getInitialRefreshInterval() == 0) {
        getInstance().setInitialRefreshInterval(refreshInterval);
      }
      scheduleJob(context, modeImmediate, refreshInterval);
    }
  }

  public void stop(Context context) {
    if(AppEnvironment.logger() == null){
      return;
    }
    if (AppEnvironment.config().MME_SERVER_IP() != null && !AppEnvironment.config().SIMULATE_MODE()) {
      AppEnvironment.logger().debug(LOG_TAG_PREFIX + "[stop service]");

      // The timer is cancelled so remainingInterval stops changing and keeps its last tick value,
      // which reset then reads for a resume.
      if (getInstance().getCountDownTimer() != null) {
        getInstance().getCountDownTimer().cancel();
        getInstance().setCountDownTimer(null);
      }
      JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
      jobScheduler.cancel(JOB_ID);
    }
  }
}
