/*
 * Error result with errorCode -52, reporting that the device lock screen is not set.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

public class ErrorDeviceLockScreenNotSet extends ErrorResult
{
	public ErrorDeviceLockScreenNotSet()
	{
		errorCode = -52;
		message = "Device lock screen not set";
	}
}
