package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

/**
 * Google Play services are not available.
 */
public class ErrorGooglePlayServices extends ErrorResult
{
	/**
	 * Fixed code -61 with a constant message and no cause.
	 */
	public ErrorGooglePlayServices()
	{
		errorCode = -61;
		message = "No play services available";
	}

}
