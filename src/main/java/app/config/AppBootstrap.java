package app.config;

import app.models.Person;

import org.javalite.activejdbc.Base;
import org.javalite.activejdbc.ModelDelegate;
import org.javalite.activeweb.AppContext;
import org.javalite.activeweb.Bootstrap;

/**
 * A CRUDController reads its model's metadata in its constructor, before any filter opens a
 * connection, so the metadata of every model is loaded here once.
 */
public class AppBootstrap extends Bootstrap {

	@Override
	public void init(AppContext context) {
		Base.open();
		try {
			ModelDelegate.metaModelOf(Person.class);
		} finally {
			Base.close();
		}
	}
}
