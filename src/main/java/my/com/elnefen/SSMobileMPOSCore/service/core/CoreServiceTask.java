/*
 * Runs backend service calls for the app on a worker thread of its own, handles server init,
 * refresh init and coupon init, keeps a session key per server type, and passes payment-flow
 * callbacks from the payment handlers to the caller's listener. A caller starts with
 * startServiceInBackground, which checks the device and the network, wraps the call in a
 * ServiceRequest and queues it; the worker calls the subclass's executeService, which builds on
 * processServiceRequest2, processServiceInit or processCouponInit. Results of non-payment services
 * come back through returnServiceResponse, while payment-type requests are answered through the
 * PaymentContinuationListener callbacks. The volatile flags backgroundServiceRunning and
 * backgroundServiceDone are shared between the calling thread and the worker, and initDone decides
 * whether the next request first runs a refresh init.
 */
package my.com.elnefen.SSMobileMPOSCore.service.core;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import my.com.elnefen.SSMobileAndroidUtilEngine.common.AndroidDeviceUtil;
import my.com.elnefen.SSMobileAndroidUtilEngine.common.SharedHandler;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreUserDataHandler;
import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes.CoreServiceType;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes.ServerType;
import my.com.elnefen.SSMobileMPOSCore.common.constants.SessionStore;
import my.com.elnefen.SSMobileMPOSCore.service.SSMobileMPOSCorePaymentServiceHandlerListener;
import my.com.elnefen.SSMobileMPOSCore.service.SSMobileMPOSCoreServiceHandlerListener;
import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.CoreServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.EventDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ServiceDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.model.InitModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.model.SuperksInitModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.SendReceiptDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationIDDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.CorePaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.InstantRebateDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.MCCSAccountDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.RewardPointTransactionDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PaymentReaderKernelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PinVerificationDAO;
import my.com.elnefen.SSMobileMPOSCore.util.CoreApplicationVO;
import my.com.elnefen.SSMobileMPOSCore.util.SSMobileMPOSCoreUtil;
import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderOnBoardKernelType;
import my.com.elnefen.SSMobileServiceEngine.dao.BaseServiceDAO;
import my.com.elnefen.SSMobileServiceEngine.dao.BaseServiceErrorDAO;
import my.com.elnefen.SSMobileUtilEngine.common.StringFormatUtil;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileUtilEngine.exception.SSErrorType;
import my.com.elnefen.SSMobileUtilEngine.parser.GsonExtensionUtil;

/**
 * The internal Core Service Implementation. This class handles the connection to the
 * payment handlers and the backend service. Implements the
 * PaymentContinuationListener in
 * order to collect the payment data. Runs the service calls on a separate queue worker thread.
 */
public abstract class CoreServiceTask implements PaymentContinuation.PaymentContinuationListener {
    /**
     * Holds one task per TaskType and is filled lazily by getInstance. For the Offline type the
     * map stores null, so a lookup for that type always returns null.
     */
    private static HashMap<TaskType, CoreServiceTask> instances = new HashMap<>();
    private final String logPrefix;
    /**
     * Stays false until an init, refresh init or coupon init succeeds. While it is false,
     * processServiceRequest2 runs processRefreshInit before its own request. A 20037 reply sets it
     * back to false.
     */
    protected boolean initDone;
    /**
     * Read by the callbacks, createEventDAO, buildUserHeaders and processRefreshInit without a
     * null check, so each of those paths needs it to be non-null.
     */
    protected ServiceRequest request;
    /**
     * The PaymentFlowHandler singleton. disconnectAllServices cancels the payment through it.
     */
    protected PaymentContinuation coreHandler;
    /**
     * Queue of Runnables handed to the QueueWorker that the constructor creates and starts.
     * runServiceInBackground adds work to it.
     */
    protected BlockingTaskQueue taskQueue;
    protected QueueWorker taskThread;
    private Future<?> serviceFuture;
    /**
     * True while a request started with background=true is in flight. Being volatile, a write from
     * the worker thread is seen by a caller waiting in stopBackgroundService.
     */
    private volatile boolean backgroundServiceRunning;
    /**
     * Set to true by the worker's finally block and by notifyError. stopBackgroundService spins
     * until it becomes true.
     */
    private volatile boolean backgroundServiceDone;
    /**
     * Set by disconnectAllServices and cleared by each startServiceInBackground. While it is true,
     * returnServiceResponse delivers no result or error.
     */
    private boolean disconnected;
    /**
     * Loaded from SessionStore for the operation's server type in processServiceRequest2 and
     * cleared by every init. saveSession compares the server's new key against it.
     */
    private String sessionKey;
    private ExecutorService backgroundExecutor;
    private Gson gson;
    /**
     * When true, the user-input callbacks return without telling the listener, and
     * onPaymentFinished swaps in an unknown-type error and then clears the flag.
     */
    private boolean userInputBlocked;
    private int retryCount;
    private String pendingServiceName;
    /**
     * Server type of the most recent operation in processServiceRequest2. It picks the base URL
     * and decides whether a session key is loaded.
     */
    private ServerType serverType;

    /**
     * Instantiates a new Core service task.
     */
    protected CoreServiceTask() {
        this.logPrefix = "CoreServiceTask :: ";
        this.backgroundServiceRunning = false;
        this.backgroundServiceDone = false;
        this.initDone = false;
        this.sessionKey = null;
        this.backgroundExecutor = Executors.newSingleThreadExecutor();
        this.gson = GsonExtensionUtil.createExtendedGsonBuilderInverseExclusionStrategy();
        this.request = null;
        this.userInputBlocked = false;
        this.retryCount = 0;
        this.pendingServiceName = null;
        this.serverType = ServerType.SSServerTypeDefault;
        // This may be null, since the checks below allow PaymentFlowHandler.getInstance() to
        // return null.
        this.coreHandler = PaymentFlowHandler.getInstance();

        // Each payment handler that exists gets this task as its listener, so its callbacks arrive
        // in the onXxx methods below. A handler that returns null is skipped.
        if (PaymentFlowHandler.getInstance() != null) {
            PaymentFlowHandler.getInstance().setListener(this);
        }
        if (MagStripePaymentHandler.getInstance() != null) {
            MagStripePaymentHandler.getInstance().setListener(this);
        }
        if (PaymentKernelHandler.getInstance() != null) {
            PaymentKernelHandler.getInstance().setListener(this);
        }
        // CardPaymentProcessor is used with no null check, unlike the three handlers above.
        CardPaymentProcessor.getInstance().setPaymentListener(this);
        // During construction taskQueue is still null, so this branch always runs. Each instance
        // therefore gets its own queue and a worker thread that is already started.
        if (this.taskQueue == null) {
            taskQueue = new BlockingTaskQueue();

            taskThread = new QueueWorker(taskQueue);
            taskThread.start();
        }
    }

    /**
     * Gets a specific core service task instance.
     *
     * @param type the type of the instance
     * @return the core service task instance
     */
    public static CoreServiceTask getInstance(TaskType type) {
        // The map is read once without the lock and read again inside it, so two threads racing on
        // the first call do not both build an instance.
        CoreServiceTask instance = instances.get(type);
        if (instance == null) {
            synchronized (CoreServiceTask.class) {
                instance = instances.get(type);
                // Check again if no other thread created an instance in the meantime
                if (instance == null) {
                    // Only the Online type builds a task, a CoreServiceHandler. Offline and any
                    // other type leave instance null.
                    switch (type) {
                        case CoreServiceTaskTypeOnline:
                            instance = new CoreServiceHandler();
                            break;
                        case CoreServiceTaskTypeOffline:
                            break;
                        default:
                            break;
                    }
                    // A null instance is stored too. Because a stored null looks the same as a
                    // missing entry, every later Offline call takes the lock again and returns
                    // null.
                    instances.put(type, instance);
                }
            }
        }
        return instance;
    }

    /**
     * Gets a singleton instance of an online core service task.
     *
     * @return the core service task instance
     */
    public static CoreServiceTask getOnlineInstance() {
        // Asks for the Online type, which is the only type for which getInstance builds a task.
        return getInstance(TaskType.CoreServiceTaskTypeOnline);
    }

    /**
     * Create an event object to be processed by the event framework
     *
     * @param payment transaction obj or error code in case of an error
     * @param error   error obj
     * @return the event dao
     */
    private EventDAO createEventDAO(Object payment, SSError error) {
        // Fills the event first from the result of the request field, not from the arguments, and
        // then from payment if it is a PaymentDAO, or else from error.
        EventDAO ed = new EventDAO();
        String code = "";
        String message = "";

        // Uses this.request and not the ServiceRequest handed to returnServiceResponse, so the
        // service name and timestamps come from the request this task currently holds.
        if (request.getResult() != null) {
            if (request.getResult() instanceof ServiceDAO) {
                ServiceDAO sd = (ServiceDAO) request.getResult();
                ed.setServiceTimestamp(sd.getServiceTimestamp());
                ed.setUserID(sd.getUserID());
            }
            // This check is separate from the ServiceDAO check above, so a result that is both
            // types supplies the timestamp, the user ID and the service name.
            if (request.getResult() instanceof BaseServiceDAO) {
                BaseServiceDAO sd = (BaseServiceDAO) request.getResult();
                ed.setServiceName(sd.getServiceName());
            }
            // processingTs is the event's own timestamp minus the service timestamp, and both must
            // be non-null and positive. For example, a service timestamp of 1000 and an event
            // timestamp of 1450 give "450".
            if (ed.getServiceTimestamp() != null && ed.getServiceTimestamp() > 0
                && ed.getTimestamp() != null && ed.getTimestamp() > 0) {
                HashMap<String, String> data = new HashMap<>();
                data.put("processingTs",
                    String.valueOf(ed.getTimestamp() - ed.getServiceTimestamp()));
                ed.setData(data);
            }
        }
        // When payment is a PaymentDAO the error argument is ignored. Code and message are taken
        // from the payment's status instead.
        if (payment instanceof PaymentDAO) {
            //Transaction Obj
            PaymentDAO result = (PaymentDAO) payment;
            // getAppResult() and getStatus() are dereferenced without checks, so a PaymentDAO
            // without them throws here.
            code = result.getAppResult().getStatus().getCode();
            message = result.getAppResult().getStatus().getMessage();
            ed.setCode(code);
            ed.setMessage(message);
            ed.setAmount(result.getAppResult().getAmountAuthorized());
            ed.setTransactionID(result.getAppResult().getTransactionID());
            ed.setReferenceNo(result.getReferenceNo());
            // The RRN falls back in order from RREFNo to HostRefNo to ReferenceNumber and finally
            // to "". For example, RREFNo null and HostRefNo "H1" gives "H1".
            ed.setRRN(result.getAppResult().getRREFNo() != null ? result.getAppResult().getRREFNo()
                : (result.getAppResult().getHostRefNo() != null
                    ? result.getAppResult().getHostRefNo()
                    : (result.getAppResult().getReferenceNumber() != null
                        ? result.getAppResult().getReferenceNumber() : "")));
            ed.setCardType(result.getAppResult().getCardType());
            ed.setAuthCode(result.getAppResult().getAuthCode());
            ed.setMaskedPAN(result.getAppResult().getPan());
            ed.setCvmType(result.getAppResult().getCvmType());
        } else if (error != null) {
            //Error code
            code = error.getInnerCode() != null && !error.getInnerCode().isEmpty()
                ? error.getInnerCode() : error.getCode();
            // Inner values win when they are non-null and non-empty, and code and message are
            // chosen separately. For example, an inner code of "" with code "E1" gives "E1", while
            // a non-empty inner message is still used.
            message = error.getInnerMessage() != null && !error.getInnerMessage().isEmpty()
                ? error.getInnerMessage() : error.getMessage();
            ed.setCode(code);
            ed.setMessage(message);
        }

        // If there is neither a PaymentDAO nor an error, the event carries only the fields taken
        // from the request's result.
        return ed;
    }

    /**
     * Notify error.
     *
     * @param serviceType the service type
     * @param listener    the listener
     * @param e           the error
     */
    private void notifyError(CoreServiceType serviceType,
        SSMobileMPOSCoreServiceHandlerListener listener,
        SSError e) {
        // Marks the background phase as finished before calling the listener, so a later
        // stopBackgroundService does not wait. The listener is called on the caller's thread.
        backgroundServiceDone = true;
        backgroundServiceRunning = false;
        listener.coreServiceHandlerOnError(serviceType.getServiceType(), e);
    }

    /**
     * Save session.
     *
     * @param result  the service response holding the session key
     * @param serverName the name of the server the session is established for
     * @throws SSError if processing fails
     */
    private void saveSession(BaseServiceDAO result, String serverName) throws SSError {
        // The new key is stored only when it is non-empty and differs from sessionKey, ignoring
        // case. Otherwise the stored session for that server is set to null.
        String newSessionKey = result.getSessionKey();
        if (newSessionKey != null && newSessionKey.length() != 0 && !newSessionKey.equalsIgnoreCase(sessionKey)) {
            // A server that sends back the same key, for example "ABC" while sessionKey is "abc",
            // goes to the else branch, and the stored session is cleared.
            SessionStore.sharedInstance().setSessionValue(newSessionKey, serverName);
        } else {
            AppEnvironment.getLogger().info(this.logPrefix, "Server does not return sessionID");
            SessionStore.sharedInstance().setSessionValue(null, serverName);
        }
    }

    /**
     * Report only reportable type
     *
     * @param serviceType the service type
     * @return false for keep alive, error log and event log services
     */
    private boolean isReportableType(CoreServiceType serviceType) {
        // Used only for alt-path requests in processServiceRequest2. Keep-alive, error-log and
        // event-log calls on an alt path are sent with service encryption turned off.
        if (serviceType == CoreServiceType.CoreServiceTypeKeepAlive
            || serviceType == CoreServiceType.CoreServiceTypeErrorLog
            || serviceType == CoreServiceType.CoreServiceTypeEventLog) {
            return false;
        }
        return true;
    }

    /**
     * Queues the service call on the worker thread and hands the response to the listener
     * for non-payment services.
     *
     * @param serviceReq the service request
     */
    private void runServiceInBackground(final ServiceRequest serviceReq) {
        AppEnvironment.getLogger().debug(this.logPrefix + "prepareServiceInBackground" + " - " + "start");
        // Returns at once. The Runnable runs later on the worker thread, one queued task at a
        // time.
        taskQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    Object result;
                    // Most types go through the subclass's executeService. GetResource and
                    // GetImage skip it and go to the simulator or straight to the service handler
                    // with a URL built here.
                    if (serviceReq.getServiceType() != CoreServiceType.CoreServiceTypeGetResource
                        && serviceReq.getServiceType() != CoreServiceType.CoreServiceTypeGetImage) {
                        result = CoreServiceTask.this.executeService(serviceReq);
                    } else if (AppEnvironment.getConfig().SIMULATE_MODE()) {
                        result = CardPaymentProcessor.getInstance()
                            .sendServiceRequest(serviceReq.getServiceType(), serviceReq.getResult());
                    } else {
                        String urlPath = AppEnvironment.getConfig().SERVER_IP() + ":"
                            + AppEnvironment.getConfig().SERVER_PORT() + serviceReq.getServiceType().getPath();
                        // For GetImage the request object itself becomes the last path segment.
                        // For example, SERVER_IP "host", port "8080", path "/img" and request "42"
                        // give "host:8080/img/42".
                        String fullPath = serviceReq.getServiceType() == CoreServiceType.CoreServiceTypeGetImage
                            ? urlPath + "/" + String.valueOf(serviceReq.getResult()) : urlPath;
                        // The third argument is false for these two types. processServiceRequest2
                        // passes true for every other operation.
                        result = AppEnvironment.getServiceHandler()
                            .processServiceRequest(fullPath, serviceReq.getResult(), false);
                    }
                    // On success the response takes the place of the request object. When an
                    // SSError is thrown, setResult is skipped, so the result still holds the
                    // original request object next to the error.
                    serviceReq.setResult(result);
                } catch (SSError e) {
                    AppEnvironment.getLogger()
                        .debug(CoreServiceTask.this.logPrefix + "prepareServiceInBackground" + " - " + "error");
                    serviceReq.setError(e);
                } finally {
                    AppEnvironment.getLogger()
                        .debug(CoreServiceTask.this.logPrefix + "prepareServiceInBackground" + " - " + "end");
                    // The finally block runs even when an exception other than SSError escapes, so
                    // both flags are always reset once the task ends.
                    backgroundServiceDone = true;
                    backgroundServiceRunning = false;
                    // Only non-payment types get their response delivered here. For payment types
                    // the result stays on serviceReq.
                    if (serviceReq.isNonPaymentService()) {
                        returnServiceResponse(serviceReq);
                    }
                }
            }
        });
    }

    /**
     * Checks if session has to be saved/created with the service call.
     *
     * @param serviceType the service type
     * @return boolean if session is needed
     */
    private boolean isSessionRequired(CoreServiceType serviceType) {
        //logout is not included because the session is invalidated by then
        return serviceType != CoreServiceType.CoreServiceTypeLogout
            && serviceType != CoreServiceType.CoreServiceTypeGetResource
            && serviceType != CoreServiceType.CoreServiceTypeGetImage
            && !serviceType.getHasAltPath();
    }

    /**
     * Runs on the worker thread, called from the queued Runnable, so listener methods are called
     * on that thread and not on the UI thread.
     */
    private void returnServiceResponse(ServiceRequest request) {
        // Because the error path keeps the original request object as the result, errors are still
        // delivered. Nothing is delivered while disconnected, or when the result is null.
        if (!disconnected && request.getResult() != null) {
            if (request.getError() != null) {
                AppEnvironment.getLogger().error(
                    this.logPrefix + "returnServiceResponseToListener" + " - " + "onError" + ":: "
                        + request.getError().getCode());
                // The event is recorded only when a listener exists. A failing addEvent is ignored
                // so that the listener still receives the error.
                if (request.getListener() != null) {
                    try {
                        // The result passed here is the original request object on the error path,
                        // so createEventDAO's PaymentDAO branch applies only if that object is a
                        // PaymentDAO.
                        EventDAO ed = createEventDAO(request.getResult(), request.getError());
                        SSMobileMPOSCoreUtil.getInstance().addEvent(ed);
                    } catch (SSError e) {
                    }
                    request.getListener().coreServiceHandlerOnError(request.serviceType.getServiceType(),
                        request.getError());
                }
            } else {
                AppEnvironment.getLogger()
                    .debug(this.logPrefix + "returnServiceResponseToListener" + " - " + "onResult");

                // The today-sales flag is set once, when the first TODAY_TOTAL_SALES result
                // arrives. processServiceRequest2 clears it again on logout.
                if (!request.serviceType.getOperation().equals("LOGOUT")
                    && request.serviceType.getOperation().equals("TODAY_TOTAL_SALES")
                    && !CoreApplicationVO.getInstance().isTodaySalesCalled()) {
                    CoreApplicationVO.getInstance().setTodaySalesCalled(true);
                }

                if (request.getListener() != null) {
                    request.getListener().coreServiceHandlerOnResult(request.serviceType.getServiceType(),
                        request.getResult());
                }
            }
            // For these four receipt types the result is dropped after delivery, so the
            // ServiceRequest no longer holds on to the response.
            if (request.getServiceType() == CoreServiceType.CoreServiceTypeSendReceipt
                || request.getServiceType() == CoreServiceType.CoreServiceTypeSendReceiptCheckBalance
                || request.getServiceType() == CoreServiceType.CoreServiceTypePullCustomerReceiptQR
                || request.getServiceType() == CoreServiceType.CoreServiceTypeCheckReceiptInfo) {
                // Memory management
                request.setResult(null);
            }
        }
        // The flags are reset even when nothing was delivered, for example after a disconnect.
        backgroundServiceDone = true;
        backgroundServiceRunning = false;
    }

    /**
     * Stops the background service if it is running.
     */
    private void stopBackgroundServiceIfRunning() {
        // Only waits when a background-flagged request is still marked as running.
        if (backgroundServiceRunning) {
            stopBackgroundService();
        }
    }

    /**
     * Shuts down the background service.
     * Blocks until the running service has finished.
     */
    private void stopBackgroundService() {

        if (backgroundServiceRunning) {
            AppEnvironment.getLogger()
                .info(this.logPrefix + "isBackgroundServiceThreadRunning" + " ... WAIT ");
            // Spins with Thread.yield, blocking the caller until the worker's finally block or
            // notifyError sets backgroundServiceDone.
            while (!backgroundServiceDone) {
                Thread.yield();
            }
            AppEnvironment.getLogger()
                .info(this.logPrefix + "isBackgroundServiceThreadRunning" + " ... END ");
        }
        // Cleared even when nothing was running, so the next foreground call starts from a known
        // state.
        backgroundServiceRunning = false;
        AppEnvironment.getLogger().info(this.logPrefix + "stopBackgroundService");
    }

    /**
     * Creates HTTP headers which contain the current MUID for stateless services
     */
    private HashMap<String, String> buildUserHeaders() {
        // Reads this.request, not the ServiceRequest of the current call. When that request's
        // result is not a ServiceDAO, the returned map is empty.
        HashMap<String, String> headerMap = new HashMap<>();
        // The MUID header is set only when the current request's result is a ServiceDAO;
        // otherwise the map is empty.
        if (request.getResult() instanceof ServiceDAO) {
            ServiceDAO userRequest = (ServiceDAO) this.request.getResult();
            headerMap.put("muid", userRequest.getUserID());
        }
        return headerMap;
    }

    /**
     * Makes the actual backend service request. This method is executed in a separate thread.
     *
     * @param request to be processed
     */
    protected abstract Object executeService(ServiceRequest request) throws SSError;

    /**
     * Coupon server initialization.
     */
    protected final Object processCouponInit(Object request, ServiceRequest externalRequest)
        throws SSError {

        // Sets the coupon server identifier, builds the URL from COUPON_SERVER_IP with no port,
        // sends local key material in a SuperksInitModelDAO, applies the returned key, and marks
        // init as done.
        AppEnvironment.getLogger().info(this.logPrefix + "processServiceCouponInit" + " - " + "START");

        try {
            CoreServiceType couponInit = CoreServiceType.CoreServiceTypeCouponInit;
            // Set before any service handler call, so the key exchange and the init request below
            // are tagged as coupon traffic.
            AppEnvironment.getServiceHandler()
                .setServerIdentifier(ServerType.SSServerTypeCoupon.name());

            // Initialize
            String urlPath = AppEnvironment.getConfig().COUPON_SERVER_IP() + couponInit.getPath();

            // Encrypted P/K
            String publicKeyHex = AppEnvironment.getServiceHandler().processSecurityServiceInitRequest();

            // Cleared because the init starts a new exchange. The next processServiceRequest2
            // reloads the key from SessionStore.
            this.sessionKey = null;

            SuperksInitModelDAO initObj = new SuperksInitModelDAO();
            initObj.setPkXML(publicKeyHex);
            // This placeholder is always replaced by the result of one of the two branches below.
            SuperksInitModelDAO initResponse = new SuperksInitModelDAO();

            if (AppEnvironment.getConfig().SIMULATE_MODE()) {
                // The two simulator flags differ for each init kind: (false, true) here, (false,
                // false) in processServiceInit and (true, false) in processRefreshInit.
                initResponse = (SuperksInitModelDAO) CardPaymentProcessor.getInstance()
                    .simulateServiceInit(initObj, false, true);
            } else {
                initResponse = (SuperksInitModelDAO) AppEnvironment.getServiceHandler()
                    .processServiceInitRequest(urlPath, initObj);
            }

            // The returned key is applied before the error check, so a non-empty pkXML is
            // processed even when the response also carries an error.
            if (!StringFormatUtil.isEmptyString(initResponse.getPkXML())) {
                AppEnvironment.getServiceHandler()
                    .processSecurityServiceInitResponse(initResponse.getPkXML());
            }

            // An error in the response becomes a business SSError with the server's code and
            // message, and initDone stays unchanged.
            if (initResponse.getError() != null) {
                throw new SSError("SSMobileServiceEngine", SSErrorType.SSErrorTypeBusiness,
                    initResponse.getError().getCode(),
                    null, initResponse.getError().getMessage(), null, null);
            }

            // This also satisfies the lazy init check in processServiceRequest2, so the next
            // request skips processRefreshInit whatever its server type.
            this.initDone = true;
            AppEnvironment.getLogger()
                .info(this.logPrefix + "processServiceCouponInit" + " - " + "END");
            return initResponse;
        } catch (SSError e) {
            AppEnvironment.getLogger()
                .error(this.logPrefix + "processServiceCouponInit" + " - " + "ERROR" + " :: "
                    + e.getType().name() + " :: " + e.getCode());
            throw e;
        }

    }

    /**
     * Makes the actual backend service request. This method is executed in a separate thread.
     *
     * @param operation       the service OPERATION
     * @param request         the request
     * @param externalRequest the service request the call belongs to
     * @throws SSError if processing fails
     */
    protected final Object processServiceRequest2(CoreServiceType operation, Object request,
        ServiceRequest externalRequest) throws SSError {
        // Builds the URL and the request fields, runs a refresh init when needed, sends the
        // request, saves the session and turns error replies into SSError or a retry.
        String urlPath = operation.getPath();

        // For House keeping purpose
        AppEnvironment.getServiceHandler()
            .setServerIdentifier(externalRequest.getServiceType().getServerType().name());

        // For STL purpose
        AppEnvironment.getServiceHandler()
            .setEnableServiceEncryption(AppEnvironment.getConfig().ENABLE_SERVICE_ENCRYPTION());
        // Validation and encryption are set again on every call because the service handler keeps
        // these settings between calls, and the alt-path branch below changes them.
        AppEnvironment.getServiceHandler().setValidateSessionOrNonce(true);

        // Alt-path operations append their alt path, turn off session or nonce validation, skip
        // the lazy init, and use encryption only for reportable types.
        if (externalRequest.getServiceType().getHasAltPath()) {
            urlPath = urlPath + operation.getAltPath();
            AppEnvironment.getServiceHandler().setValidateSessionOrNonce(false);
            AppEnvironment.getServiceHandler().setEnableServiceEncryption(isReportableType(operation));
        } else if (AppEnvironment.getConfig().ENABLE_SERVICE_STATELESS()
            && !externalRequest.getServiceType().getHasAltPath()
            && operation.getServerType() != ServerType.SSServerTypeCoupon) {
            // Send MUID via custom header, and use different path for STL service
            AppEnvironment.getServiceHandler().addCustomHttpHeaderMap(buildUserHeaders());
            // In stateless mode the whole path is replaced, so for the default server the URL
            // becomes SERVER_IP + ":" + SERVER_PORT + "/stl", with the muid header added. Coupon
            // operations are left out.
            urlPath = "/stl";
        }

        // Init runs lazily: the first non-alt-path call does a refresh init before its own
        // request. Once initDone is true this is skipped until a 20037 reply clears it.
        if (!this.initDone && !externalRequest.getServiceType().getHasAltPath()) {
            AppEnvironment.getLogger().debug(this.logPrefix + "isInitServiceDone" + " - " + "FALSE");
            // Runs before the request is built, so the refresh init's new session is the one
            // loaded from SessionStore just below.
            processRefreshInit();
        }

        AppEnvironment.getLogger()
            .info(this.logPrefix + "processServiceRequest" + " - " + "START" + " :: " + operation
                .name());

        // The type of server for service (default, coupon or MME)
        this.serverType = operation.getServerType();

        // The request must be a BaseServiceDAO. The default-server branch and the login, L2 and
        // receipt checks below also cast it to narrower types.
        BaseServiceDAO requestDAO = (BaseServiceDAO) request;

        // Init urlPath with SSServerTypeDefault
        if (this.serverType == ServerType.SSServerTypeDefault) {
            // For example, SERVER_IP "host", SERVER_PORT "8080" and path "/svc" give
            // "host:8080/svc".
            urlPath = AppEnvironment.getConfig().SERVER_IP() + ":" + AppEnvironment.getConfig()
                .SERVER_PORT() + urlPath;

            // Get Session value
            this.sessionKey = SessionStore.sharedInstance()
                .getSessionValue(operation.getServerType().name());

            ((ServiceDAO) requestDAO).setSsoToken(SSMobileMPOSCoreUserDataHandler.getInstance().getSSOToken());

        } else if (this.serverType == ServerType.SSServerTypeCoupon) {
            // Coupon URLs have no port. The session is looked up under the coupon server's name.
            urlPath = AppEnvironment.getConfig().COUPON_SERVER_IP() + urlPath;

            this.sessionKey = SessionStore.sharedInstance()
                .getSessionValue(operation.getServerType().name());
        } else if (this.serverType == ServerType.SSServerTypeMME) {
            // No session lookup here, so sessionKey keeps whatever the previous call or init left,
            // and it is attached below if non-empty.
            urlPath = AppEnvironment.getConfig().MME_SERVER_IP() + urlPath;
        } else {
            // Any other server type gets an empty URL.
            urlPath = "";
        }

        requestDAO.setServiceName(operation.getOperation());

        // The key is attached only when it is non-null and non-empty. Otherwise the request keeps
        // whatever session key it already had.
        if (sessionKey != null && sessionKey.length() > 0) {
            requestDAO.setSessionKey(this.sessionKey);
        }

        // Cleared before the request is sent, so even a logout that fails leaves the today-sales
        // flag false.
        if (operation == CoreServiceType.CoreServiceTypeLogout) {
            CoreApplicationVO.getInstance().setTodaySalesCalled(false);
        }
        // Both login types carry the key-injection time, which needs the request to be a
        // ServiceDAO.
        if (operation == CoreServiceType.CoreServiceTypeLogin
            || operation == CoreServiceType.CoreServiceTypeSSOTokenLogin) {
            ((ServiceDAO) requestDAO).setKeyInjectedDateTimeMilis(
                SSMobileMPOSCoreUserDataHandler.getInstance().getKeyInjectedDateTimeMilis());
        }

        // && binds tighter than ||, so the kernel host-call operations need isRefund() while the
        // others in the list do not. SendReceipt counts only when it is not a payment-process
        // receipt.
        String l2Token = SessionStore.sharedInstance().getTokenL2();
        if ((operation == CoreServiceType.CoreServiceTypeCreditSettlement
            || operation == CoreServiceType.CoreServiceTypeConfirmVoidPayment
            || operation == CoreServiceType.CoreServiceTypeGetCreditSettlementInfo
            || operation == CoreServiceType.CoreServiceTypePreAuthSalesCompletion
            || operation == CoreServiceType.CoreServiceTypeConfirmPreAuthSalesCompletion
            || operation == CoreServiceType.CoreServiceTypePaymentQRRefund) || (
            operation == CoreServiceType.CoreServiceTypeSendReceipt
                && !((SendReceiptDAO) request).isPaymentProcessReceipt()) || operation
            == CoreServiceType.CoreServiceTypeGetTransactionStatus || (
            operation == CoreServiceType.CoreServiceTypePaymentReaderKernelHostCall
                || operation == CoreServiceType.CoreServiceTypePaymentReaderKernelHostCallV2
        ) && ((PaymentReaderKernelDAO) request).isRefund()) {
            // Each cast to SendReceiptDAO or PaymentReaderKernelDAO above is reached only for its
            // own operation, thanks to short-circuit evaluation. The token is attached only if it
            // is non-empty.
            if (l2Token != null && l2Token.length() > 0) {
                ((ServiceDAO) requestDAO).setTokenL2(l2Token);
            }
        }

        // Send a backend request
        BaseServiceDAO response;
        // In simulate mode the CardPaymentProcessor answers for every operation and no URL is
        // used.
        if (AppEnvironment.getConfig().SIMULATE_MODE()) {
            response = (BaseServiceDAO) CardPaymentProcessor.getInstance()
                .sendServiceRequest(operation, requestDAO);
        } else {
            response = (BaseServiceDAO) AppEnvironment.getServiceHandler()
                .processServiceRequest(urlPath, requestDAO,
                        operation != CoreServiceType.CoreServiceTypeGetResource
                        && operation != CoreServiceType.CoreServiceTypeGetImage);
        }
        // Resource and image responses carry no session data
        if (operation != CoreServiceType.CoreServiceTypeGetResource
            && operation != CoreServiceType.CoreServiceTypeGetImage) {
            // Save the session key returned by the server
            if (isSessionRequired(operation)) {
                // Runs before the error check, so an error reply still updates or clears the
                // stored session for that server.
                saveSession(response, operation.getServerType().name());
            }

            BaseServiceErrorDAO errDAOObj = response.getError();

            if (errDAOObj != null) {
                // Code 20037 is compared as a string, ignoring case, and only when externalRequest
                // is given. The same operation and request object are sent again after a refresh
                // init, and the nested call's response or error becomes this call's outcome.
                if (errDAOObj.getCode().equalsIgnoreCase(String.valueOf(20037))
                    && externalRequest != null) {
                    // Server asks for a refresh init; send the request again
                    this.initDone = false;
                    // Because initDone is now false, the nested call first runs
                    // processRefreshInit. Each further 20037 reply goes down one more level in the
                    // same way.
                    return processServiceRequest2(operation, request, externalRequest);
                } else {
                    // Any other error code is thrown as a business SSError carrying the server's
                    // code and message.
                    throw new SSError("SSMobileServiceEngine", SSErrorType.SSErrorTypeBusiness,
                        errDAOObj.getCode(),
                        null, errDAOObj.getMessage(), null, null);
                }
            }
        }

        // Resource and image responses are returned without session handling or an error check.
        AppEnvironment.getLogger().info(this.logPrefix + "processServiceRequest" + " - " + "END");
        return response;
    }

    /**
     * Checks the current state of the underlying framework.
     *
     * @param async whether the check runs as an asynchronous process
     * @return error if state is invalid, otherwise nil
     */
    protected abstract SSError checkServiceState(boolean async) throws SSError;

    @Override
    public void onTransactionRequest() {
        // Called on the callback's own thread, with no UI hop and no userInputBlocked check. The
        // cast needs the listener to be a payment listener.
        if (this.request.getListener() != null) {
            ((SSMobileMPOSCorePaymentServiceHandlerListener) this.request.getListener())
                .coreServiceHandlerOfflineApproved();
        }
    }

    /**
     * Depending on the service the service is executed in a background, foreground thread
     * and the EMV reader toggled the framework is brought into the appropriate state.
     *
     * @param context  the Android context
     * @param type     the {@link CoreServiceType} of the service invocation
     * @param request  the request object
     * @param background run as background service
     * @param listener the listener receiving the result or error
     */
    public final void startServiceInBackground(Context context, CoreServiceType type, Object request,
        boolean background, SSMobileMPOSCoreServiceHandlerListener listener) {
        // Checks the device and the network, waits for a running background request if this one is
        // foreground, resets the flags and queues the request.
        AppEnvironment.getLogger().info(this.logPrefix + "======= startServiceInBackground =======");

        // Check whether the device is rooted
        if (AppEnvironment.getConfig().CHECK_DEVICE_MANDATORY()) {
            try {
                AndroidDeviceUtil.checkDeviceRooted(context);
            } catch (Exception e) {
                AppEnvironment.getLogger().error("Error occured due to ROOTED device!");
                notifyError(type, listener, new SSError("SSMobileMPOSCore", SSErrorType.SSErrorTypeApplication,
                    "9990", null, null, null, null));
                return;
            }
        }

        // Check network reachability
        if (!AppEnvironment.getConfig().SIMULATE_MODE()) {
            // Skipped in simulate mode. A non-null reachability error is reported to the listener
            // and stops the call.
            SSError e = AndroidDeviceUtil.checkNetworkReachability();
            if (e != null) {
                notifyError(type, listener, e);
                return;
            }
        }

        AppEnvironment.getLogger()
            .debug(this.logPrefix + "current isBackgroundService : %s", String.valueOf(background));
        // A foreground call blocks until a running background request finishes. A background call
        // does not wait and is simply queued behind it.
        if (!background) {
            stopBackgroundServiceIfRunning();
        }

        // The request object goes into the result slot and the error starts as null.
        // runServiceInBackground later swaps the result for the response.
        ServiceRequest serviceRequest = new ServiceRequest(type, context, request, null, listener);
        // Re-enables response delivery after a disconnect, and marks a new background phase only
        // when background is true.
        this.disconnected = false;
        this.backgroundServiceDone = false;
        // Only a background call marks the phase as running, so stopBackgroundServiceIfRunning
        // waits only for background requests.
        this.backgroundServiceRunning = background;

        runServiceInBackground(serviceRequest);
    }

    @Override
    public void onMccsAccounts(final List<MCCSAccountDAO> accounts) {
        // Timers are restarted before the userInputBlocked check, so the user-input timer runs
        // even when the listener is not notified.
        SSMobileMPOSCoreUtil.getInstance().stopAllPaymentTimer();
        SSMobileMPOSCoreUtil.getInstance().startPaymentUserInputTimer();

        if (this.userInputBlocked) {
            return;
        }

        // The listener is called on the UI thread and reads this.request when the Runnable runs,
        // not when the callback arrives.
        SharedHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CoreServiceTask.this.request.getListener() != null) {
                    ((SSMobileMPOSCorePaymentServiceHandlerListener) CoreServiceTask.this.request
                        .getListener())
                        .coreServiceHandlerDoMCCSAccountSelection(accounts);
                }
            }
        });
    }

    /**
     * @param payment the transaction result object
     * @param error   optional error code
     */
    @Override
    public void onPaymentFinished(final CorePaymentDAO payment, SSError error) {

        // A blocked state replaces any error with an unknown-type error and unblocks. A non-null
        // payment is still delivered as a result, since the result branch ignores the error.
        if (this.userInputBlocked) {
            error = new SSError("SSMobileMPOSCoreErrorDomain", SSErrorType.SSErrorTypeUnknown,
                null, null, null, null, null);
            this.userInputBlocked = false;
        }

        // Stops every payment timer without starting a new one, because the payment flow ends
        // here.
        SSMobileMPOSCoreUtil.getInstance().stopAllPaymentTimer();
        final SSError finalError = error;

        SharedHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset retry counter
                retryCount = 0;
                if (CoreServiceTask.this.request.getListener() != null) {
                    // When both payment and error are null, the listener hears nothing.
                    if (payment == null) {
                        if (finalError != null) {
                            try {
                                EventDAO ed = createEventDAO(null, finalError);
                                SSMobileMPOSCoreUtil.getInstance().addEvent(ed);
                            } catch (SSError e) {
                            }
                            CoreServiceTask.this.request.getListener()
                                .coreServiceHandlerOnError(
                                    CoreServiceTask.this.request.getServiceType()
                                        .getServiceType(), finalError);
                        }
                    } else {
                        try {
                            // Payment fields end up in the event only if payment is a PaymentDAO.
                            // Otherwise only fields from the request's result are recorded.
                            EventDAO ed = createEventDAO(payment, null);
                            SSMobileMPOSCoreUtil.getInstance().addEvent(ed);
                        } catch (SSError e) {
                        }
                        CoreServiceTask.this.request.getListener().coreServiceHandlerOnResult(
                            CoreServiceTask.this.request.getServiceType().getServiceType(), payment);
                    }
                }
            }
        });
    }

    @Override
    public void onInstantRebate(final InstantRebateDAO rebate) {
        // Same pattern as onMccsAccounts: restart the user-input timer, return if blocked, then
        // ask the listener on the UI thread to confirm the rebate.
        SSMobileMPOSCoreUtil.getInstance().stopAllPaymentTimer();
        SSMobileMPOSCoreUtil.getInstance().startPaymentUserInputTimer();

        if (this.userInputBlocked) {
            return;
        }

        SharedHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CoreServiceTask.this.request.getListener() != null) {
                    ((SSMobileMPOSCorePaymentServiceHandlerListener) CoreServiceTask.this.request
                        .getListener()).coreServiceHandlerShouldDoInstantRebateConfirmation(rebate);
                }
            }
        });
    }

    @Override
    public void onRewardPoints(final RewardPointTransactionDAO points) {
        // Same pattern: restart the user-input timer, return if blocked, then pass the points to
        // the listener on the UI thread.
        SSMobileMPOSCoreUtil.getInstance().stopAllPaymentTimer();
        SSMobileMPOSCoreUtil.getInstance().startPaymentUserInputTimer();

        if (this.userInputBlocked) {
            return;
        }

        SharedHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CoreServiceTask.this.request.getListener() != null) {
                    ((SSMobileMPOSCorePaymentServiceHandlerListener) CoreServiceTask.this.request
                        .getListener()).coreServiceHandlerDoRewardPointSelection(points);
                }
            }
        });
    }

    @Override
    public void onPinVerification(final PinVerificationDAO pinVerification) {
        // Restarts the user-input timer before the blocked check and then asks for PIN
        // verification on the UI thread.
        SSMobileMPOSCoreUtil.getInstance().stopAllPaymentTimer();
        SSMobileMPOSCoreUtil.getInstance().startPaymentUserInputTimer();

        if (this.userInputBlocked) {
            return;
        }

        SharedHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CoreServiceTask.this.request.getListener() != null) {
                    // Both branches pass the same value, so a null pinVerification reaches the
                    // listener as null.
                    if (pinVerification != null) {
                        ((SSMobileMPOSCorePaymentServiceHandlerListener) CoreServiceTask.this.request
                            .getListener())
                            .coreServiceHandlerDoCVMPINVerification(pinVerification);
                    } else {
                        ((SSMobileMPOSCorePaymentServiceHandlerListener) CoreServiceTask.this.request
                            .getListener()).coreServiceHandlerDoCVMPINVerification(null);
                    }
                }
            }
        });
    }

    /**
     * Server initialization.
     */
    protected final Object processServiceInit(Object requestParam, ServiceRequest externalRequest)
        throws SSError {

        // For House keeping purpose
        AppEnvironment.getServiceHandler()
            .setServerIdentifier(externalRequest.getServiceType().getServerType().name());

        // Like processRefreshInit, but the server identifier comes from externalRequest, and the
        // init carries the user ID and skip-update flag from the request objects.
        AppEnvironment.getServiceHandler()
            .setEnableServiceEncryption(AppEnvironment.getConfig().ENABLE_SERVICE_ENCRYPTION());
        AppEnvironment.getServiceHandler().setValidateSessionOrNonce(true);

        AppEnvironment.getLogger().info(this.logPrefix + "processServiceInit - START");

        try {
            CoreServiceType serviceInitType = CoreServiceType.CoreServiceTypeInit;
            // Stateless mode adds the muid header and switches to the stateless init type, whose
            // path is appended to SERVER_IP and SERVER_PORT.
            if (AppEnvironment.getConfig().ENABLE_SERVICE_STATELESS()) {
                // Send MUID via custom header, and use different path for STL service
                AppEnvironment.getServiceHandler().addCustomHttpHeaderMap(buildUserHeaders());
                serviceInitType = CoreServiceType.CoreServiceTypeStatelessInit;
            }
            // Initialize
            String urlPath = AppEnvironment.getConfig().SERVER_IP() + ":" + AppEnvironment
                .getConfig()
                .SERVER_PORT() + serviceInitType.getPath();

            // Encrypted P/K
            String publicKeyHex = AppEnvironment.getServiceHandler().processSecurityServiceInitRequest();

            // Cleared because the init starts a new exchange, so the next request reloads the key
            // from SessionStore.
            this.sessionKey = null;
            InitModelDAO initObj = new InitModelDAO();
            initObj.setPkXML(publicKeyHex);
            // externalRequest's result must be both a CoreServiceDAO and a ServiceDAO, and
            // requestParam must be a ServiceDAO, or these casts throw.
            initObj.setSDK(((CoreServiceDAO) externalRequest.getResult()).isSDK());
            initObj.setUserID(((ServiceDAO) externalRequest.getResult()).getUserID());
            initObj.setSkipUpdate(((ServiceDAO) requestParam).isSkipUpdate());
            InitModelDAO initResponse = new InitModelDAO();
            if (AppEnvironment.getConfig().SIMULATE_MODE()) {
                // Passes (false, false) to the simulator, unlike the refresh and coupon inits.
                initResponse = (InitModelDAO) CardPaymentProcessor.getInstance()
                    .simulateServiceInit(initObj, false, false);
            } else {
                initResponse = (InitModelDAO) AppEnvironment.getServiceHandler()
                    .processServiceInitRequest(urlPath, initObj);
            }

            if (!StringFormatUtil.isEmptyString(initResponse.getPkXML())) {
                AppEnvironment.getServiceHandler()
                    .processSecurityServiceInitResponse(initResponse.getPkXML());
            }

            // Unlike processRefreshInit, a 20037 code here is not retried. Every error code
            // becomes a business SSError.
            if (initResponse.getError() != null) {
                throw new SSError("SSMobileServiceEngine", SSErrorType.SSErrorTypeBusiness,
                    initResponse.getError().getCode(),
                    null, initResponse.getError().getMessage(), null, null);
            }

            // Set only after the response passes the error check, so a failed init leaves the lazy
            // refresh init active.
            this.initDone = true;
            AppEnvironment.getLogger().info(this.logPrefix + "processServiceInit - END");
            return initResponse;

        } catch (SSError e) {

            AppEnvironment.getLogger().error(
                this.logPrefix + "processServiceInit - ERROR :: " + e.getType().name() + " :: "
                    + e.getCode());
            throw e;

        }

    }

    @Override
    public void onPaymentReset() {
        // Leaves the timers alone. Unless blocked, it tells the listener on the UI thread to show
        // the final EMV progress.
        if (this.userInputBlocked) {
            return;
        }

        SharedHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CoreServiceTask.this.request.getListener() != null) {
                    ((SSMobileMPOSCorePaymentServiceHandlerListener) CoreServiceTask.this.request
                        .getListener()).coreServiceHandlerDoEMVUpdateFinalProgress();
                }
            }
        });
    }

    @Override
    public void onApplicationList(final List<ApplicationIDDAO> applicationList) {
        // Restarts the user-input timer, returns if blocked, and otherwise passes the application
        // list to the listener on the UI thread.
        SSMobileMPOSCoreUtil.getInstance().stopAllPaymentTimer();
        SSMobileMPOSCoreUtil.getInstance().startPaymentUserInputTimer();

        if (this.userInputBlocked) {
            return;
        }

        SharedHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CoreServiceTask.this.request.getListener() != null) {
                    ((SSMobileMPOSCorePaymentServiceHandlerListener) CoreServiceTask.this.request
                        .getListener()).coreServiceHandlerDoEMVAppSelection(applicationList);
                }
            }
        });
    }

    @Override
    public void onPinVerificationRetry(final PinVerificationDAO pinVerification) {
        // Same pattern as onPinVerification, but it calls coreServiceHandlerRequirePINFromCOTS,
        // passing the value through even when it is null.
        SSMobileMPOSCoreUtil.getInstance().stopAllPaymentTimer();
        SSMobileMPOSCoreUtil.getInstance().startPaymentUserInputTimer();

        if (this.userInputBlocked) {
            return;
        }

        SharedHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CoreServiceTask.this.request.getListener() != null) {
                    if (pinVerification != null) {
                        ((SSMobileMPOSCorePaymentServiceHandlerListener) CoreServiceTask.this.request
                            .getListener())
                            .coreServiceHandlerRequirePINFromCOTS(pinVerification);
                    } else {
                        ((SSMobileMPOSCorePaymentServiceHandlerListener) CoreServiceTask.this.request
                            .getListener()).coreServiceHandlerRequirePINFromCOTS(null);
                    }
                }
            }
        });
    }

    @Override
    public void onOnboardRequested() {
        // Starts the payment timer rather than the user-input timer, and does not check
        // userInputBlocked.
        SSMobileMPOSCoreUtil.getInstance().stopAllPaymentTimer();
        SSMobileMPOSCoreUtil.getInstance().startPaymentTimer();

        // The reader kernel configuration is loaded from the configured id before the kernel
        // service is queued below.
        ReaderHandler.getInstance().performReaderKernelLoadConfiguration(
            ReaderOnBoardKernelType.fromId(AppEnvironment.getConfig().READER_ONBOARD_KERNEL_CONFIGURATION()));

        // Reuses the current request's context, request object and listener for a foreground
        // PaymentReaderKernel call, so it first waits for any background request that is running.
        this.startServiceInBackground(this.request.getContext(),
            CoreServiceType.CoreServiceTypePaymentReaderKernel,
            this.request.getResult(), false, this.request.getListener());
    }

    @Override
    public void onAppTerminals(final List<AppTerminalDAO> appTerminals) {
        // Restarts the user-input timer, returns if blocked, and otherwise passes the terminal
        // list to the listener on the UI thread.
        SSMobileMPOSCoreUtil.getInstance().stopAllPaymentTimer();
        SSMobileMPOSCoreUtil.getInstance().startPaymentUserInputTimer();

        if (this.userInputBlocked) {
            return;
        }

        SharedHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CoreServiceTask.this.request.getListener() != null) {
                    ((SSMobileMPOSCorePaymentServiceHandlerListener) CoreServiceTask.this.request
                        .getListener()).coreServiceHandlerDoMIDSelection(appTerminals);
                }
            }
        });
    }

    @Override
    public void onAuthenticationStart() {
        // Stops all payment timers without starting a new one, then asks the listener on the UI
        // thread for customer-device verification and a card re-tap.
        SSMobileMPOSCoreUtil.getInstance().stopAllPaymentTimer();

        if (this.userInputBlocked) {
            return;
        }

        SharedHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CoreServiceTask.this.request.getListener() != null) {
                    ((SSMobileMPOSCorePaymentServiceHandlerListener) CoreServiceTask.this.request
                        .getListener()).coreServiceHandlerDoCustomerDeviceCVMAndRepresentCard();
                }
            }
        });
    }

    @Override
    public void onCvmTypeSelection() {
        // Restarts the user-input timer, returns if blocked, and otherwise asks the listener on
        // the UI thread to choose a CVM type.
        SSMobileMPOSCoreUtil.getInstance().stopAllPaymentTimer();
        SSMobileMPOSCoreUtil.getInstance().startPaymentUserInputTimer();

        if (this.userInputBlocked) {
            return;
        }

        SharedHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CoreServiceTask.this.request.getListener() != null) {
                    ((SSMobileMPOSCorePaymentServiceHandlerListener) CoreServiceTask.this.request
                        .getListener()).coreServiceHandlerDoCVMTypeSelection();
                }
            }
        });
    }

    @Override
    public void onOnlineAuthentication() {
        // Like onTransactionRequest, it calls the listener on the callback's thread with no
        // blocked check, and needs a payment listener.
        if (this.request.getListener() != null) {
            ((SSMobileMPOSCorePaymentServiceHandlerListener) this.request.getListener())
                .coreServiceHandlerHostRequiredCVMPINVerification();
        }
    }

    /**
     * Disconnect.
     */
    public final void disconnectAllServices() {
        AppEnvironment.getLogger().debug(this.logPrefix + "disconnectAllServices");
        try {
            // Set first, so a worker result that finishes after this point is not delivered by
            // returnServiceResponse.
            this.disconnected = true;
            SSMobileMPOSCoreUtil.getInstance().stopAllPaymentTimer();
            AppEnvironment.getServiceHandler().disconnectService();
            this.coreHandler.cancelPayment();
            if (serviceFuture != null) {
                serviceFuture.cancel(true);
            }
            AppEnvironment.getHttpHandler().disconnectHTTP();

        } catch (SSError e) {
        }

    }

    public final PaymentContinuation getCoreHandler() {
        return coreHandler;
    }

    public QueueWorker getTaskThread() {
        return taskThread;
    }


    /**
     * Checks the stored session identifiers. If any of them is present, the service state
     * is checked.
     *
     * @return Returns the {@link SSError} of the service state check or of reading the
     * identifiers, {@code null} otherwise
     */
    public SSError checkConfiguration() {
        // Reads the five stored reversal transaction IDs. If any of them is non-empty, it runs the
        // subclass's synchronous service state check.
        try {

            final String salesReversalId = SessionStore.sharedInstance().getSalesReversalTrxId();
            final String voidReversalId = SessionStore.sharedInstance().getVoidReversalTrxId();
            final String refundReversalId = SessionStore.sharedInstance().getRefundReversalTrxId();
            final String voidRefundReversalId = SessionStore.sharedInstance().getVoidRefundReversalTrxId();
            final String salesCompletionReversalId = SessionStore.sharedInstance().getSalesCompletionReversalTrxId();

            // Each ID counts only when it is non-null and non-empty. For example, only
            // voidReversalId "X" present, with the rest null or "", makes hasPending true.
            boolean hasPending = (salesReversalId != null && salesReversalId.length() > 0)
                || (voidReversalId != null && voidReversalId.length() > 0)
                || (refundReversalId != null && refundReversalId.length() > 0) || (
                voidRefundReversalId != null
                    && voidRefundReversalId.length()
                    > 0) || (salesCompletionReversalId != null && salesCompletionReversalId.length() > 0);

            // checkServiceState is called with async=false. Its returned error is passed through,
            // and a thrown SSError is caught below and returned instead.
            return hasPending ? this.checkServiceState(false) : null;
        } catch (SSError ex) {
            return ex;
        }
    }

    /**
     * Uploads the pending reversals, if any, through {@link #checkConfiguration()}.
     *
     * @return the error of the upload while a reversal is still pending, {@code null} otherwise
     */
    public final SSError processPendingReversal() {
        // Does the same as checkConfiguration.
        return checkConfiguration();
    }

    /**
     * Refresh init service.
     */
    protected final Object processRefreshInit() throws SSError {

        // Refresh init for the default server: set the stateless header and type if enabled, build
        // the URL, exchange keys, send the init and mark it as done.
        AppEnvironment.getLogger().info(this.logPrefix + "processServiceRefreshInit" + " - START");
        try {
            CoreServiceType serviceInitType = CoreServiceType.CoreServiceTypeRefreshInit;

            // In stateless mode the muid header comes from this.request, and the stateless refresh
            // type supplies the path.
            if (AppEnvironment.getConfig().ENABLE_SERVICE_STATELESS()) {
                // Send MUID via custom header, and use different path for STL service
                AppEnvironment.getServiceHandler().addCustomHttpHeaderMap(buildUserHeaders());
                serviceInitType = CoreServiceType.CoreServiceTypeStatelessRefreshInit;
            }

            // Initialize
            String urlPath = AppEnvironment.getConfig().SERVER_IP() + ":" + AppEnvironment
                .getConfig()
                .SERVER_PORT() + serviceInitType.getPath();

            // Encrypted P/K
            String publicKeyHex = AppEnvironment.getServiceHandler().processSecurityServiceInitRequest();

            // For STL purpose
            AppEnvironment.getServiceHandler()
                .setEnableServiceEncryption(AppEnvironment.getConfig().ENABLE_SERVICE_ENCRYPTION());
            // Set again here because an alt-path request may have turned validation and encryption
            // off in the service handler.
            AppEnvironment.getServiceHandler().setValidateSessionOrNonce(true);

            this.sessionKey = null;
            InitModelDAO initObj = new InitModelDAO();
            initObj.setPkXML(publicKeyHex);
            // Uses this.request's result, which must be a CoreServiceDAO. Unlike
            // processServiceInit, no user ID or skip-update flag is sent.
            initObj.setSDK(((CoreServiceDAO) this.request.getResult()).isSDK());
            InitModelDAO initResponse = new InitModelDAO();
            if (AppEnvironment.getConfig().SIMULATE_MODE()) {
                // Passes (true, false) to the simulator, marking this as the refresh kind.
                initResponse = (InitModelDAO) CardPaymentProcessor.getInstance()
                    .simulateServiceInit(initObj, true, false);
            } else {
                initResponse = (InitModelDAO) AppEnvironment.getServiceHandler()
                    .processServiceInitRequest(urlPath, initObj);
            }

            if (!StringFormatUtil.isEmptyString(initResponse.getPkXML())) {
                AppEnvironment.getServiceHandler()
                    .processSecurityServiceInitResponse(initResponse.getPkXML());
            }

            if (initResponse.getError() != null) {
                // A 20037 code starts a nested refresh init whose response is not used. This call
                // then goes on to set initDone and return its own first response.
                if (initResponse.getError().getCode().equalsIgnoreCase(String.valueOf(20037))) {
                    processRefreshInit();
                } else {
                    // Any other error code is thrown as a business SSError, so initDone stays
                    // unchanged.
                    throw new SSError("SSMobileServiceEngine", SSErrorType.SSErrorTypeBusiness,
                        initResponse.getError().getCode(), null, initResponse.getError().getMessage(),
                        null, null);
                }
            }

            // Reached after a successful response or after the nested refresh on 20037, so the
            // lazy init check in processServiceRequest2 is skipped until initDone is cleared
            // again.
            this.initDone = true;

            AppEnvironment.getLogger().info(this.logPrefix + "processServiceRefreshInit" + " - END");
            return initResponse;
        } catch (SSError e) {

            AppEnvironment.getLogger().error(
                this.logPrefix + "processServiceRefreshInit" + " - ERROR :: " + e.getType().name()
                    + " :: " + e.getCode());
            throw e;

        }
    }

    /**
     * The available core service task types.
     */
    public enum TaskType {
        /**
         * The Core service task type online.
         */
        CoreServiceTaskTypeOnline,
        /**
         * The Core service task type offline.
         */
        CoreServiceTaskTypeOffline
    }

    /**
     * The Class ServiceRequest.
     */
    protected class ServiceRequest {
        /**
         * Together with the listener, these fields travel from startServiceInBackground through
         * the worker to returnServiceResponse.
         */
        private CoreServiceType serviceType;
        private Context context;
        /**
         * Holds the request object at first. After a successful call it holds the response, and
         * receipt types clear it after delivery.
         */
        private Object result;
        private SSError error;
        private SSMobileMPOSCoreServiceHandlerListener listener;

        public void setResult(Object result) {
            this.result = result;
        }

        /**
         * Instantiates a new service request.
         *
         * @param type     the service type
         * @param cxt      the android context
         * @param request  the request object
         * @param err      an optional error
         * @param listener the listener receiving the result or error
         */
        public ServiceRequest(CoreServiceType type, Context cxt, Object request, SSError err,
            SSMobileMPOSCoreServiceHandlerListener listener) {
            this.serviceType = type;
            this.context = cxt;
            this.result = request;
            this.error = err;
            this.listener = listener;
        }

        public void setServiceType(CoreServiceType serviceType) {
            this.serviceType = serviceType;
        }

        public void setError(SSError error) {
            this.error = error;
        }

        /**
         * Checks if is a non-payment service.
         *
         * @return true, if is non payment service
         */
        public boolean isNonPaymentService() {
            // Eight service types count as payments, and every other type, including a null type,
            // is non-payment and so has its response delivered by returnServiceResponse.
            return !(serviceType == CoreServiceType.CoreServiceTypePayment
                || serviceType == CoreServiceType.CoreServiceTypeRefund ||
                serviceType == CoreServiceType.CoreServiceTypePaymentMagStripe
                || serviceType
                == CoreServiceType.CoreServiceTypeRefundMagStripe ||
                serviceType == CoreServiceType.CoreServiceTypePaymentReaderKernel
                || serviceType
                == CoreServiceType.CoreServiceTypeContactlessPaymentTriggeredOnBoard
                ||
                serviceType
                    == CoreServiceType.CoreServiceTypeContactlessPaymentTriggeredOnBoardV2
                ||
                serviceType == CoreServiceType.CoreServiceTypePrepareEMVKernel
            );
        }

        public Context getContext() {
            return context;
        }

        public SSError getError() {
            return error;
        }

        public Object getResult() {
            return result;
        }

        public SSMobileMPOSCoreServiceHandlerListener getListener() {
            return listener;
        }

        public CoreServiceType getServiceType() {
            return serviceType;
        }

    }
}
