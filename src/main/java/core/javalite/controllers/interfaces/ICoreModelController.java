/*
 * Contract for controllers that name the ActiveJDBC model class they query.
 */
package core.javalite.controllers.interfaces;

import org.javalite.activejdbc.Model;

public interface ICoreModelController {

	public abstract Class<? extends Model> getModelClass();
}
