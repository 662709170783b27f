/*
 * Error result for a camera or QR code scanner that could not be initialized, errorCode -9.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

public class ErrorCannotInitializeCamera extends ErrorResult
{
	public ErrorCannotInitializeCamera()
	{
		errorCode = -9;
		message = "Cannot initialize QrCode Scanner";
	}
}
