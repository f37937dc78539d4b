/*
 * Registers one or several IProcess implementations through a PUT action, using a DB connection
 * opened for that request and one transaction around all registrations. The constructor that was
 * used decides what is registered: a single class, an array of classes, or, with the no-argument
 * form, neither field is set.
 */
package core.javalite.controllers;

import core.io.enums.ActionTypes;
import core.io.enums.HttpResponses;
import core.io.manager.ProcessManager;
import core.io.model.interfaces.IProcess;
import core.javalite.repositories.ProcessRepository;

import java.util.Arrays;
import java.util.Map;

import org.javalite.activejdbc.DB;
import org.javalite.activeweb.annotations.PUT;

public abstract class ProcessController extends CommonController {

	private Class<? extends IProcess> process;
	private Class<? extends IProcess>[] processes;

	public ProcessController() {
	}

	public ProcessController(Class<? extends IProcess> process) {
		this.process = process;
	}

	/**
	 * A call with exactly one class resolves to the single-class constructor and not to this one.
	 * So processes is set only for two or more classes or an explicit array.
	 */
	@SafeVarargs
	public ProcessController(Class<? extends IProcess>... processes) {
		this.processes = processes;
	}

	@PUT
	public final void register() {
		// new DB() uses the default connection name. Every registration shares this connection and
		// transaction, so one failure rolls them all back.
		DB db = new DB();
	    try {
	    	db.open();
	    	db.openTransaction();
	        response().setActionType(ActionTypes.PROCESS);
	        Map<String, Object> mapRequest = this.getRequestBody();
	    	registerProcess(db, mapRequest);
	    	response().setResponseBody(HttpResponses.ON_SUCCESS);
	        db.commitTransaction();
	    } catch (Exception e) {	
			response().setResponseBody(e);
			// Open may have failed before any connection existed, so there is nothing to roll back.
			if (db.hasConnection()) {
				db.rollbackTransaction();
			}
	    } finally{
	    	if (db.hasConnection()) {
	    		db.close();
			}
	    }
	    sendResponse();
	}

	public final void registerProcess(DB db, Map<String, Object> mapRequest) throws Exception {
		// One repository on the given connection is shared by all process managers.
		ProcessRepository processRepository = new ProcessRepository(db);
		// The varargs constructor fills processes, and each of them is registered.
		for (Class<? extends IProcess> item : processes != null ? Arrays.asList(processes) : Arrays.<Class<? extends IProcess>>asList(process)) {
			ProcessManager processManager = new ProcessManager(processRepository, item);
			processManager.registerProcess();
		}
	}

}
