package app.config;

import app.controllers.JobsController;

import org.javalite.activeweb.AbstractControllerConfig;
import org.javalite.activeweb.AppContext;
import org.javalite.activeweb.controller_filters.DBConnectionFilter;

/**
 * Every controller gets a connection per request but the process one, which opens its own.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class AppControllerConfig extends AbstractControllerConfig {

	@Override
	public void init(AppContext context) {
		add(new DBConnectionFilter()).exceptFor(JobsController.class);
	}
}
