package my.com.elnefen.SSMobileMPOSCore.service.core;

import android.content.Context;

import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes;
import my.com.elnefen.SSMobileMPOSCore.service.SSMobileMPOSCoreServiceHandlerListener;

import org.junit.Assert;

/**
 * MPOSServiceLauncher
 */
public class MPOSServiceLauncher extends Object {
	/**
	 * Singleton's instance
	 */
	private static MPOSServiceLauncher instance = null;

	/**
	 * Constructor
	 */
	public MPOSServiceLauncher() {
		super();

		// Once the singleton exists, another construction fails this JUnit assertion with an
		// AssertionError, so obtain the launcher through getInstance.
		Assert.assertTrue("Duplication of singleton instance", instance == null);
	}

	/**
	 * Allow to get singleton instance
	 * 
	 * @return Singleton instance
	 */
	public static MPOSServiceLauncher getInstance() {
		// The lock is taken only while unset. The inner check stops two threads that both saw null
		// from each creating an instance and tripping the constructor assertion.
		if (instance == null) {
			synchronized (MPOSServiceLauncher.class) {
				if (instance == null) {
					instance = new MPOSServiceLauncher();
				}
			}
		}

		return instance;
	}

	/**
	 * Reset all active services from MPOS Core service task
	 */
	public final void reset() {
		// This disconnects every active service on the online core service task.
		CoreServiceTask.getOnlineInstance().disconnectAllServices();
	}

	/**
	 * Start the service with service type
	 * 
	 * @param context
	 *            Context of requested service
	 * @param serviceType
	 *            Type of service from Mobile Core service type
	 * @param serviceData
	 *            Service data (optional)
	 * @param serviceListener
	 *            Service's listener
	 * @param background
	 *            Run as background service (passed to the service task)
	 */
	public void startService(Context context, SSMobileCoreEnumType.ServiceType serviceType,
			Object serviceData,
			SSMobileMPOSCoreServiceHandlerListener serviceListener,
			boolean background) {

		// The public service type is mapped to the core type before running in the background;
		// serviceData may be null.
		CoreServiceTask
				.getOnlineInstance()
				.startServiceInBackground(
						context,
						MposEnumTypes.CoreServiceType
								.fromServiceType(serviceType),
						serviceData, background, serviceListener);
	}

	/**
	 * Start the service with service type and image code in service data
	 * 
	 * @param context
	 *            Context of requested service
	 * @param imageType
	 *            Type of image
	 * @param serviceType
	 *            Type of service from Mobile Core service type
	 * @param serviceListener
	 *            Service's listener
	 * @param background
	 *            Run as background service (passed to the service task)
	 */
	public void startServiceWithCode(Context context,
			MposEnumTypes.ImageType imageType, SSMobileCoreEnumType.ServiceType serviceType,
			SSMobileMPOSCoreServiceHandlerListener serviceListener,
			boolean background) {
		// imageType must not be null; only its code string is passed as the service data.
		String imageCode = imageType.getCode();

		CoreServiceTask
				.getOnlineInstance()
				.startServiceInBackground(
						context,
						MposEnumTypes.CoreServiceType
								.fromServiceType(serviceType),
						imageCode, background, serviceListener);
	}
}
