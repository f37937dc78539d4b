package core.javalite.controllers.interfaces;

import org.javalite.activejdbc.Model;

/**
 * The actions of a CRUD controller for its model type T.
 */
public interface ICoreCRUDController<T extends Model> {

	public abstract void create();

	public abstract void read();

	public abstract void readAll();

	public abstract void update();

	public abstract void delete();
}
