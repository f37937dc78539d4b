/*
 * Declares the hooks that a CRUD controller over ActiveJDBC model type `T` supplies. They cover
 * custom paged reads, validation before insert, and insert, update and delete handlers that take
 * the request body and return a result map.
 */
package core.javalite.controllers.interfaces;

import core.io.model.CorePage;
import core.io.model.PagingParams;
import core.javalite.controllers.LOVController;

import java.util.List;
import java.util.Map;

import org.javalite.activejdbc.Model;

public interface ICustomCRUDController<T extends Model> {

	public abstract CorePage customOnReadAll(PagingParams pagingParams) throws Exception;
	
	public abstract T customInsertValidation(T model) throws Exception;

	public abstract Map<String, Object> customOnInsert(T model, Map<String, Object> requestBody) throws Exception;

	public abstract Map<String, Object> customOnUpdate(T model, Map<String, Object> requestBody) throws Exception;

	public abstract Map<String, Object> customOnDelete(T model, Map<String, Object> requestBody) throws Exception;
	
	/**
	 * Fills the given map of list-of-values controllers, keyed by name.
	 */
	public abstract void initListOfValuesMappers(Map<String, LOVController<?>> mappers) throws Exception;
	
	/**
	 * Alters a data-table row map in place.
	 */
	public void transformAsDataTableItem(Map<String, Object> item) throws Exception;

	public void transformAsDataTableItems(List<Map<String, Object>> items) throws Exception;
}
