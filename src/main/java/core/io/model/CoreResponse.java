/*
 * Collects a request's answer in two steps. The action type is set on its own, while each
 * setResponseBody call replaces status, message and data together. toMap then hands the four
 * fields to the JSON writer in a fixed order.
 */
package core.io.model;

import core.io.enums.ActionTypes;
import core.io.enums.HttpResponses;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The answer of one request: its action, status, message and data.
 */
public class CoreResponse {

	private ActionTypes actionType;

	private int status;

	private String message;

	private Map<String, Object> data;

	public void setActionType(ActionTypes actionType) {
		this.actionType = actionType;
	}

	public void setResponseBody(HttpResponses response) {
		// Passing null data clears any data left by an earlier call.
		setResponseBody(response, null);
	}

	public void setResponseBody(HttpResponses response, Map<String, Object> data) {
		this.status = response.getStatus();
		this.message = response.getMessage();
		this.data = data;
	}

	/**
	 * Every exception is answered with 400 and its own message, whatever status the failing case
	 * has in HttpResponses.
	 */
	public void setResponseBody(Exception e) {
		this.status = 400;
		this.message = e.getMessage();
		this.data = null;
	}

	public int getStatus() {
		return status;
	}

	public Map<String, Object> toMap() {
		// LinkedHashMap keeps the JSON members in the order actionType, status, message, data.
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("actionType", actionType);
		result.put("status", status);
		result.put("message", message);
		result.put("data", data);
		return result;
	}
}
