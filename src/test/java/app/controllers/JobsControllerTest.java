package app.controllers;

import static org.junit.Assert.assertEquals;

import core.javalite.controllers.ProcessController;

import org.javalite.activejdbc.Base;
import org.javalite.activejdbc.DB;
import org.javalite.activejdbc.connection_config.DbConfiguration;
import org.javalite.activeweb.AppIntegrationSpec;
import org.junit.After;
import org.junit.Test;

/**
 * JobsController opens its own connection, to the development database, so this test opens none.
 */
public class JobsControllerTest extends AppIntegrationSpec {

	public JobsControllerTest() {
		suppressDb();
	}

	// With no test connection the spec leaves the connection settings for the next test to add again.
	@After
	public void clearConnectionSettings() {
		DbConfiguration.clearConnectionWrappers();
	}

	private long registered() {
		Base.open();
		try {
			return Base.count("processes", "name = ?", JobsController.Cleanup.class.getName());
		} finally {
			Base.close();
		}
	}

	@Test
	public void registerWritesTheProcessIntoProcesses() {
		long before = registered();
		controller("/jobs").content(new byte[0]).put("register");
		assertEquals(200, statusCode());
		assertEquals(before + 1, registered());
	}

	@Test
	public void registerProcessRegistersEachClassOfTheVarargsConstructor() throws Exception {
		long before = registered();
		DB db = new DB();
		db.open();
		try {
			new ProcessController(JobsController.Cleanup.class, JobsController.Cleanup.class) {}.registerProcess(db, null);
		} finally {
			db.close();
		}
		assertEquals(before + 2, registered());
	}
}
