/*
 * Registers the Cleanup class, an IProcess with no members, through ProcessController, which
 * stores its class name in processes.
 */
package app.controllers;

import core.io.model.interfaces.IProcess;
import core.javalite.controllers.ProcessController;

public class JobsController extends ProcessController {

	public JobsController() {
		super(Cleanup.class);
	}

	public static class Cleanup implements IProcess {
	}
}
