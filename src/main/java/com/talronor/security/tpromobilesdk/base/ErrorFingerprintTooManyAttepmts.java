/*
 * Error result for too many failed fingerprint attempts, errorCode -37 with a fixed message.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

/**
 * Too many failed fingerprint attempts.
 */
public class ErrorFingerprintTooManyAttepmts extends ErrorResult
{
	public ErrorFingerprintTooManyAttepmts()
	{
		errorCode = -37;
		message = "Error fingerprint too many attepts";
	}
}
