/*
 * Serves a model's rows as a list of values, each row a map tagged with its Model_ID. The Model_ID
 * is built from the model's composite keys or, when it has none, from its id column. The model
 * class is read once, in the constructor, from the subclass's type argument, so a subclass must
 * name a concrete model type.
 */
package core.javalite.controllers;

import core.io.helper.ReflectionHelper;
import core.javalite.controllers.interfaces.ICoreLOVController;
import core.javalite.manager.ModelDataManager;

import java.util.List;
import java.util.Map;

import org.javalite.activejdbc.MetaModel;
import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.ModelDelegate;

/**
 * Serves every row of its model type T as a list of values. The model type comes from the
 * subclass's type argument, as in CRUDController.
 */
public abstract class LOVController<T extends Model> extends CoreController implements ICoreLOVController {

	private Class<T> modelClass;

	@SuppressWarnings("unchecked")
	public LOVController() {
		// For CountryLOVController the superclass is LOVController<Country>, so argument 0 is
		// Country.class. A subclass that gives no type argument fails here.
		modelClass = (Class<T>) ReflectionHelper.getClass(ReflectionHelper.getParameterizedTypes(this)[0]);
	}

	@Override
	public final Class<T> getModelClass() {
		return modelClass;
	}

	@Override
	public List<Map<String, Object>> getListOfValue() throws Exception {
		MetaModel metaModel = ModelDelegate.metaModelOf(modelClass);
		String[] primaryKeys = metaModel.getCompositeKeys();
		// A single-key table has no composite keys, so its Model_ID is the id value alone, for
		// example "2" for Japan.
		if (primaryKeys == null || primaryKeys.length == 0) {
			primaryKeys = new String[]{metaModel.getIdName()};
		}
		ModelDataManager<T> modelDataManager = new ModelDataManager<T>(modelClass, primaryKeys);
		// Reads the whole table, with no filter or paging.
		List<Map<String, Object>> items = ModelDelegate.findAll(modelClass).toMaps();
		for (Map<String, Object> item : items) {
			modelDataManager.attachModelID(item);
		}
		return items;
	}
}
