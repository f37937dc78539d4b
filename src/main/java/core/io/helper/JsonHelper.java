/*
 * Converts between objects and JSON text through one shared Jackson ObjectMapper.
 */
package core.io.helper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class JsonHelper {

	private static final ObjectMapper objectMapper = new ObjectMapper();

	public static String toJson(Object object) {
		try {
			return objectMapper.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			// A serialization failure becomes unchecked, so callers such as sendResponse need no
			// throws clause.
			throw new IllegalArgumentException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> toMap(String json) throws IOException {
		// Nested objects and arrays come back as maps and lists, and a top-level JSON array fails
		// to read.
		return objectMapper.readValue(json, Map.class);
	}
}
