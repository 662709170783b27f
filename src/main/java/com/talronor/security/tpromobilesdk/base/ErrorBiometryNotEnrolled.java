/*
 * Error result for biometry with nothing enrolled, errorCode -7 with a fixed message.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

public class ErrorBiometryNotEnrolled extends ErrorResult
{
	public ErrorBiometryNotEnrolled()
	{
		errorCode = -7;
		message = "Biometry not enrolled";
	}
}
