/*
 * Error result for QR code data that could not be read, errorCode -102 with a fixed message.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

public class ErrorQrCodeDataReadFailed extends ErrorResult
{
	private String DESC = "Cannot read QrCode";

	public ErrorQrCodeDataReadFailed()
	{
		errorCode = -102;
		message = "Cannot read QrCode";
	}
}
