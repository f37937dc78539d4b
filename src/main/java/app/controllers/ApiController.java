/*
 * Gives UtilityController the app.controllers package, whose controllers its actions list and
 * describe.
 */
package app.controllers;

import core.javalite.controllers.UtilityController;

public class ApiController extends UtilityController {

	public ApiController() {
		super("app.controllers");
	}
}
