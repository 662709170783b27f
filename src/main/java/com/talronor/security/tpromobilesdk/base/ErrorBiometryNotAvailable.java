/*
 * Error result for unavailable biometry, setting errorCode -6 and a fixed message.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

public class ErrorBiometryNotAvailable extends ErrorResult
{
	public ErrorBiometryNotAvailable()
	{
		errorCode = -6;
		message = "Biometry not available";
	}
}
