/*
 * Turns a server response into an error result. The response's status code becomes errorCode, and
 * the message names that status, followed by the body text when a body is present. The body is
 * also kept as a UTF-8 string, or null when absent.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

import java.nio.charset.StandardCharsets;

import app.network.ResponseData;

public class ErrorServerResponse extends ErrorResult
{
	private final String body;
	public ErrorServerResponse(ResponseData response)
	{
		errorCode = response.getStatusCode();
		StringBuilder mes = new StringBuilder("Server returned error with status: " + response.getStatusCode());
		if(response.getBody() != null)
		{
			mes.append(" and body: ");
			mes.append(new String(response.getBody()));
		}
		message = mes.toString();
		body = response.getBody() != null ? new String(response.getBody(), StandardCharsets.UTF_8) : null;
	}
}
