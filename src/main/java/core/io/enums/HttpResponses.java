/*
 * Ties each outcome of a request to the HTTP status and the default message that CoreResponse
 * copies into its answer and MessageManager reads. Several outcomes share a code: every successful
 * read and update answers 200, so the constant, not the status, tells them apart.
 */
package core.io.enums;

/**
 * Each response carries its HTTP status code and its default message.
 */
public enum HttpResponses {
	ON_SUCCESS(200, "Success"),
	ON_SUCCESS_CREATE(201, "Data created"),
	ON_SUCCESS_READ_BY_ID(200, "Data found"),
	ON_SUCCESS_READ_ALL(200, "Data found"),
	ON_SUCCESS_UPDATE(200, "Data updated"),
	ON_SUCCESS_DELETE(200, "Data deleted"),
	NO_DATA_FOUND(404, "No data found"),
	ON_READALL_NO_DATA_FOUND(404, "No data found"),
	ON_CREATE_REDUNDANT_DATA(409, "Data already exists"),
	/**
	 * A failed write is reported with status 500, not as a client error.
	 */
	ON_FAILED_CREATE(500, "Failed to create data"),
	ON_FAILED_UPDATE(500, "Failed to update data"),
	ON_FAILED_DELETE(500, "Failed to delete data");

	private final int status;

	private final String message;

	private HttpResponses(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
