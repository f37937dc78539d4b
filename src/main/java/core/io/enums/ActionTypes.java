/*
 * The kinds of action that a CoreResponse reports in its actionType field.
 */
package core.io.enums;

public enum ActionTypes {
	CREATE, READ_BY_ID, READ_ALL, UPDATE, DELETE, DELETE_CREATE, PROCESS
}
