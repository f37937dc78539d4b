/*
 * Generic REST controller that turns HTTP requests into create, read, list, update, delete and
 * delete-then-create operations on an ActiveJDBC model type taken from the subclass's type
 * argument. Each writing action runs in a transaction. It builds or loads the model, hands it to
 * an overridable customOn hook, and adds list-of-values data and a model ID to the resulting map.
 * It then sends the response; on an exception, the exception goes into the response body and the
 * transaction is rolled back. The model class, key names and data managers are set up once in the
 * constructor. The list-of-values manager is built lazily on first use from mappers that a
 * subclass registers.
 */
package core.javalite.controllers;

import core.io.enums.ActionTypes;
import core.io.enums.HttpResponses;
import core.io.helper.ReflectionHelper;
import core.io.manager.LOVDataManager;
import core.io.model.CorePage;
import core.io.model.PagingParams;
import core.javalite.controllers.interfaces.ICoreCRUDController;
import core.javalite.controllers.interfaces.ICoreLOVController;
import core.javalite.controllers.interfaces.ICoreModelController;
import core.javalite.controllers.interfaces.ICustomCRUDController;
import core.javalite.manager.DTOModelDataManager;
import core.javalite.manager.ModelDataManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.javalite.activejdbc.Base;
import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.ModelDelegate;
import org.javalite.activeweb.annotations.DELETE;
import org.javalite.activeweb.annotations.GET;
import org.javalite.activeweb.annotations.POST;
import org.javalite.activeweb.annotations.PUT;

public abstract class CRUDController<T extends Model> extends CoreController implements ICoreModelController, ICoreCRUDController<T>, ICustomCRUDController<T> {

	/**
	 * Key column names of the model: its composite keys when it has any, otherwise its single id
	 * name.
	 */
	private String[] primaryKeys;

	private Class<T> modelClass;
	
	private LOVDataManager lovDataManager;
	
	private DTOModelDataManager dtoModelDataManager;

	private ModelDataManager<T> modelDataManager;

	/**
	 * Names of the mapped list-of-values fields. The list is filled as each mapper is loaded and
	 * is passed to the paging parameters in readAll.
	 */
	private List<String> listChildFieldName;
	
	public CRUDController() {
		initialization();
	}

	@Override
	public final Class<T> getModelClass() {
		return modelClass;
	}

	public final ModelDataManager<T> modelDataManager() {
		return modelDataManager;
	}
	
	/**
	 * Built on the first call and reused afterwards, so initListOfValuesMappers and each mapper's
	 * getListOfValue run once per controller instance.
	 */
	public final LOVDataManager lovDataManager() throws Exception {
		if (lovDataManager == null) {
			initializeLOVDataManager();
		}
		return lovDataManager;
	}

	@Override
	public final void transformAsDataTableItem(Map<String, Object> item) throws Exception {
		// List-of-values data is attached before the model ID. Both methods return nothing and
		// work on the given map itself.
		lovDataManager().attachLOVValue(item);
		modelDataManager().attachModelID(item);
	}

	@Override
	public final void transformAsDataTableItems(List<Map<String, Object>> items) throws Exception {
	  for(Map<String, Object> item : items){
	    lovDataManager().attachLOVValue(item);
	    modelDataManager().attachModelID(item);
	  }
	}
	
	public final Map<String, Object> getDTOStructure(String mode) throws NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		return dtoModelDataManager.modelStructure(mode);
	}
	
	@Override
	@POST
	public final void create() {
		try {
			// The transaction covers the insert, so a failure in validation, insert or the
			// list-of-values step leaves nothing written.
			Base.openTransaction();
			response().setActionType(ActionTypes.CREATE);
			Map<String, Object> mapRequest = this.getRequestBody();
			// newInstance needs a no-argument constructor on the model class. fromMap copies the
			// request body's attributes onto the new model.
			T model = modelClass.newInstance().fromMap(mapRequest);
			Map<String, Object> item = customOnInsert(model, mapRequest);
			transformAsDataTableItem(item);
			response().setResponseBody(HttpResponses.ON_SUCCESS_CREATE, item);
			// Commit comes after the response body is set, so an exception while setting the body
			// still reaches the rollback in the catch.
			Base.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			response().setResponseBody(e);
			Base.rollbackTransaction();
		}
		sendResponse();
	}

	@Override
	@GET
	public final void read() {
		try {
			response().setActionType(ActionTypes.READ_BY_ID);
			// The first path parameter is used as the model ID for the lookup. read runs without a
			// transaction.
			T model = modelDataManager.findByModelID(params1st());
			if(model != null){
			Map<String, Object> item = model.toMap();
				transformAsDataTableItem(item);
				response().setResponseBody(HttpResponses.ON_SUCCESS_READ_BY_ID, item);
			}
			else{
				response().setResponseBody(HttpResponses.NO_DATA_FOUND);
			}
		} catch (Exception e) {
			e.printStackTrace();
			response().setResponseBody(e);
		}
		sendResponse();
	}

	@Override
	@GET
	public final void readAll() {
		try {
			response().setActionType(ActionTypes.READ_ALL);
			// Paging and filtering come from the OData-style query parameters $filter, $orderby,
			// $top and $skip.
			PagingParams odataParams = new PagingParams(param("$filter"), param("$orderby"), param("$top"), param("$skip"));
			odataParams.setListChildFieldName(this.listChildFieldName);
			// The child field list is filled only when lovDataManager() first runs. On the first
			// readAll, that happens on this line, after the list was handed over on the line
			// above.
			odataParams.syncronizeWithChild(lovDataManager().mapLovItems());
			CorePage result = customOnReadAll(odataParams);
			List<Map<String, Object>> items = result.getItems();
			// A null item list is turned into an error. An empty list still gives a successful
			// response with no items.
			if (items == null) {
				String message = messages().getMessage(HttpResponses.ON_READALL_NO_DATA_FOUND);
				throw new Exception(message);
			}
			if (items.size() > 0) {
			  transformAsDataTableItems(items);
				result.setItems(items);
			}
			response().setResponseBody(HttpResponses.ON_SUCCESS_READ_ALL, result.toMap());
		} catch (Exception e) {
			e.printStackTrace();
			response().setResponseBody(e);
		}
		sendResponse();
	}

	@Override
	@PUT
	public final void update() {
		try {
			Base.openTransaction();
			response().setActionType(ActionTypes.UPDATE);
			T model = modelDataManager.findByModelID(params1st());
			if (model != null) {
				Map<String, Object> mapRequest = this.getRequestBody();
				Map<String, Object> item;
				// When the request changes any key value, the old row is deleted and a new one
				// inserted in this transaction instead of the loaded model being saved. The
				// reply's Old_Model_ID is the request's Model_ID.
				boolean isPrimaryKeyValuesChanged = modelDataManager.isPrimaryKeyValuesChanged(mapRequest);
				if(isPrimaryKeyValuesChanged){
					response().setActionType(ActionTypes.DELETE_CREATE);
					// The new model is built before the delete, so a request body that cannot be
					// mapped fails before anything changes.
					T newModel = modelClass.newInstance().fromMap(mapRequest);
					customOnDelete(model, mapRequest);
					item = customOnInsert(newModel, mapRequest);
					item.put("Old_Model_ID", mapRequest.get("Model_ID"));
				} else{
					item = customOnUpdate(model, mapRequest);
				}
				transformAsDataTableItem(item);
				response().setResponseBody(HttpResponses.ON_SUCCESS_UPDATE, item);
			}else{
				response().setResponseBody(HttpResponses.NO_DATA_FOUND);
			}
			// Commit also runs when nothing was found, and the transaction then holds no changes.
			Base.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			response().setResponseBody(e);
			Base.rollbackTransaction();
		}
		sendResponse();
	}

	@Override
	@DELETE
	public final void delete() {
		try {
			Base.openTransaction();
			response().setActionType(ActionTypes.DELETE);
			T model = modelDataManager.findByModelID(params1st());
			if (model != null) {
				Map<String, Object> mapRequest = this.getRequestBody();
				Map<String, Object> item = customOnDelete(model, mapRequest);
				transformAsDataTableItem(item);
				response().setResponseBody(HttpResponses.ON_SUCCESS_DELETE, item);
			}else{
				response().setResponseBody(HttpResponses.NO_DATA_FOUND);
			}
			Base.commitTransaction();
		} catch (Exception e) {
			response().setResponseBody(e);
			Base.rollbackTransaction();
		}
		sendResponse();
	}
	
	/**
	 * Unlike update, this always replaces the row by a delete and an insert, whether or not key
	 * values changed, and reports the result as a successful update.
	 */
	@PUT
	public final void deleteCreate() {
		try {
			Base.openTransaction();
			response().setActionType(ActionTypes.DELETE_CREATE);
			T model = modelDataManager().findByModelID(params1st());
			if (model != null) {
				Map<String, Object> mapRequest = this.getRequestBody();
				T newModel = modelClass.newInstance().fromMap(mapRequest);
				// The delete runs before the insert, so the insert and its checks run with the old
				// row already gone inside this transaction.
				customOnDelete(model, mapRequest);
				Map<String, Object> item = customOnInsert(newModel, mapRequest);
				item.put("Old_Model_ID", mapRequest.get("Model_ID"));
				transformAsDataTableItem(item);
				response().setResponseBody(HttpResponses.ON_SUCCESS_UPDATE, item);
			}else{
				response().setResponseBody(HttpResponses.NO_DATA_FOUND);
			}
			Base.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			response().setResponseBody(e);
			Base.rollbackTransaction();
		}
		sendResponse();
	}

	@Override
	public CorePage customOnReadAll(PagingParams params) throws Exception {
		// Default listing: one page of items as maps, plus the total count for the same params. A
		// subclass may override it.
		return new CorePage(getItems(params).toMaps(), getTotalItems(params));
	}
	
	@Override
	public T customInsertValidation(T item) throws Exception {
		// Validation messages are joined with no separator, so the errors "name required" and "age
		// too low" give "name requiredage too low".
		item.validate();
		if (item.hasErrors()) {
			StringBuilder errorMessageSb = new StringBuilder();
			for (String errorMessage : item.errors().values())
				errorMessageSb.append(errorMessage);
			throw new Exception(errorMessageSb.toString());
		}
		// A model that already exists is refused with the redundant-data message before any insert
		// is tried.
		if (modelDataManager.isItemExist(item)) {
			String message = messages().getMessage(HttpResponses.ON_CREATE_REDUNDANT_DATA, item.toMap());
			throw new Exception(message);
		}
		return item;
	}
	
	@Override
	public Map<String, Object> customOnInsert(T item, Map<String, Object> mapRequest) throws Exception {
		customInsertValidation(item);
		// An insert that returns false instead of throwing is turned into an exception, so the
		// calling action rolls back.
		if (!item.insert()) {
			String message = messages().getMessage(HttpResponses.ON_FAILED_CREATE, item.toMap());
			throw new Exception(message);
		}
		return item.toMap();
	}

	@Override
	public Map<String, Object> customOnUpdate(T item, Map<String, Object> mapRequest) throws Exception {
		// Request values overwrite the loaded model's attributes, and save then writes the
		// changes.
		item.fromMap(mapRequest);
		if (!item.save()) {
			String message = messages().getMessage(HttpResponses.ON_FAILED_UPDATE, item.toMap());
			throw new Exception(message);
		}
		return item.toMap();
	}

	@Override
	public Map<String, Object> customOnDelete(T item, Map<String, Object> mapRequest) throws Exception {
		// The map is taken before delete, so the reply holds the deleted row's values. thaw lets
		// the model be changed again after ActiveJDBC freezes it on delete.
		Map<String, Object> result = item.toMap();
		if (item.delete()) {
			item.thaw();
		}else{
			String message = messages().getMessage(HttpResponses.ON_FAILED_DELETE, item.toMap());
			throw new Exception(message);
		}
		return result;
	}
	
	/**
	 * The default registers no mappers. A subclass adds one entry per field: the key names the
	 * field, and the value is the controller that supplies its values.
	 */
	@Override
	public void initListOfValuesMappers(Map<String, LOVController<?>> mappers) {}
	
	@SuppressWarnings("unchecked")
	private void initialization() {
		// The first resolved type argument becomes the model class. When none is found, the model
		// class and the managers stay null.
		Type[] parameterizedTypes = ReflectionHelper.getParameterizedTypes(this);
		if(parameterizedTypes != null){ 
			try {
				modelClass = (Class<T>) ReflectionHelper.getClass(parameterizedTypes[0]);
				primaryKeys = ModelDelegate.metaModelOf(modelClass).getCompositeKeys();
				// A model without composite keys falls back to its id column, so primaryKeys
				// always has at least one entry.
				if(primaryKeys == null || primaryKeys.length == 0){
					primaryKeys = new String[]{ModelDelegate.metaModelOf(modelClass).getIdName()};
				}
				modelDataManager = new ModelDataManager<T>(modelClass, primaryKeys);
				dtoModelDataManager = new DTOModelDataManager(getClass(), modelClass);
				this.listChildFieldName = new ArrayList<String>();
			} catch (Exception e) {
				// A failure is only printed. The fields assigned so far are kept, and the rest
				// stay null.
				e.printStackTrace();
			}
		}
	}
		
	private void initializeLOVDataManager() throws Exception{
		Map<String, List<Map<String, Object>>> mapLovItems = new HashMap<String, List<Map<String, Object>>>();
		Map<String, LOVController<?>> mapLovControllers = new HashMap<String, LOVController<?>>();
		initListOfValuesMappers(mapLovControllers);
		// With no mappers, the manager is built with an empty map.
		if(mapLovControllers != null && !mapLovControllers.isEmpty()){
			for (Map.Entry<String, LOVController<?>> lovControllerMapper : mapLovControllers.entrySet()) {
				ICoreLOVController lovController = lovControllerMapper.getValue();
				// Each mapper's values are loaded once, here, and stored under the mapper's key.
				List<Map<String, Object>> lovData = lovController.getListOfValue();
				mapLovItems.put(lovControllerMapper.getKey(), lovData);
				this.listChildFieldName.add(lovControllerMapper.getKey());
			}
		}
		lovDataManager = new LOVDataManager(mapLovItems);
	}
}
