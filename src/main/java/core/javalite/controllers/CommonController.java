package core.javalite.controllers;

import com.google.common.base.Strings;

import core.io.helper.JsonHelper;
import core.io.manager.MessageManager;
import core.io.model.CoreResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.javalite.activeweb.AppController;

/**
 * Base of every controller. ActiveWeb makes a controller for each request, so the response is the
 * request's own.
 */
public abstract class CommonController extends AppController {

	private CoreResponse response = new CoreResponse();

	private MessageManager messageManager = new MessageManager();

	public final CoreResponse response() {
		return response;
	}

	public final MessageManager messages() {
		return messageManager;
	}

	/**
	 * The JSON request body as a map. An empty body gives an empty map.
	 */
	public final Map<String, Object> getRequestBody() throws IOException {
		String requestBody = getRequestString();
		if (Strings.isNullOrEmpty(requestBody)) {
			return new HashMap<String, Object>();
		}
		return JsonHelper.toMap(requestBody);
	}

	public final void sendResponse() {
		respond(JsonHelper.toJson(response.toMap())).contentType("application/json").status(response.getStatus());
	}
}
