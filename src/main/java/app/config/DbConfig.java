/*
 * Loads the database connection settings from the database.properties resource at the class-path
 * root.
 */
package app.config;

import org.javalite.activeweb.AbstractDBConfig;
import org.javalite.activeweb.AppContext;

public class DbConfig extends AbstractDBConfig {

	@Override
	public void init(AppContext context) {
		configFile("/database.properties");
	}
}
