/*
 * Adapts one application error to the three values passed to ApplicationErrorTemplate.generate:
 * the name of the client/server interface of its port, the error name, and the error code.
 */
package com.welnovik.rtecv.codechecker.api.clientserver;

import com.welnovik.rtecv.model.clientserver.ImApplicationError;

public class ApplicationErrorContext {
	private final ImApplicationError applicationError;

	public ApplicationErrorContext(ImApplicationError applicationError) {
		this.applicationError = applicationError;
	}

	public String getCsInterface() {
		return applicationError.getOperationInstance().getPortInstance().getPortInterface().getName();
	}

	public String getErrorName() {
		return applicationError.getErrorName();
	}

	public String getErrorValue() {
		return applicationError.getErrorCode();
	}
}
