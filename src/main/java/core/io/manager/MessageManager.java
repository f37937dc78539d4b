/*
 * Builds a response's message text, either alone or followed by a colon and the data map's text.
 */
package core.io.manager;

import core.io.enums.HttpResponses;

import java.util.Map;

public class MessageManager {

	public String getMessage(HttpResponses response) {
		return response.getMessage();
	}

	public String getMessage(HttpResponses response, Map<String, Object> data) {
		return response.getMessage() + ": " + data;
	}
}
