package com.galnolix.linkup.printerkit;

/**
 * This has a single method, so it can be implemented with a lambda.
 */
public interface IPrinterListener {
	/**
	 * Print result callback<br/>
	 *
	 * @param aResultCode result code
	 * @param aReturnMsg  return information
	 */
	void onResult(int aResultCode, String aReturnMsg);
}
