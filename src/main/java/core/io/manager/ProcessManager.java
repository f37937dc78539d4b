/*
 * Records one process class by inserting its name through the ProcessRepository it is given,
 * inside that repository's DB.
 */
package core.io.manager;

import core.io.model.interfaces.IProcess;
import core.javalite.repositories.ProcessRepository;

public class ProcessManager {

	private ProcessRepository processRepository;

	private Class<? extends IProcess> process;

	public ProcessManager(ProcessRepository processRepository, Class<? extends IProcess> process) {
		this.processRepository = processRepository;
		this.process = process;
	}

	public void registerProcess() throws Exception {
		// getName gives the binary name, so a nested class such as Cleanup is stored as
		// JobsController$Cleanup.
		processRepository.insert(process.getName());
	}
}
