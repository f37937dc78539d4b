package core.javalite.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.ModelDelegate;

/**
 * A row's Model_ID is its primary-key values, in key order, joined with "|".
 */
public class ModelDataManager<T extends Model> {

	private Class<T> modelClass;

	private String[] primaryKeys;

	public ModelDataManager(Class<T> modelClass, String[] primaryKeys) {
		this.modelClass = modelClass;
		this.primaryKeys = primaryKeys;
	}

	public void attachModelID(Map<String, Object> item) {
		item.put("Model_ID", modelID(item));
	}

	/**
	 * The row whose Model_ID is the "Model_ID" parameter, else the "id" parameter, or null.
	 */
	public T findByModelID(Map<String, String> params) {
		String modelID = params.get("Model_ID") != null ? params.get("Model_ID") : params.get("id");
		if (modelID == null) {
			return null;
		}
		String[] values = modelID.split("\\|", -1);
		if (values.length != primaryKeys.length) {
			return null;
		}
		return ModelDelegate.findFirst(modelClass, keyCondition(), (Object[]) values);
	}

	/**
	 * True when the request carries a Model_ID and all its key fields, and they give another
	 * Model_ID.
	 */
	public boolean isPrimaryKeyValuesChanged(Map<String, Object> request) {
		if (request.get("Model_ID") == null) {
			return false;
		}
		for (String primaryKey : primaryKeys) {
			if (!request.containsKey(primaryKey)) {
				return false;
			}
		}
		return !request.get("Model_ID").toString().equals(modelID(request));
	}

	public boolean isItemExist(T item) {
		List<Object> values = new ArrayList<Object>();
		for (String primaryKey : primaryKeys) {
			values.add(item.get(primaryKey));
		}
		return ModelDelegate.count(modelClass, keyCondition(), values.toArray()) > 0;
	}

	private String modelID(Map<String, Object> item) {
		List<String> values = new ArrayList<String>();
		for (String primaryKey : primaryKeys) {
			values.add(String.valueOf(item.get(primaryKey)));
		}
		return String.join("|", values);
	}

	private String keyCondition() {
		List<String> conditions = new ArrayList<String>();
		for (String primaryKey : primaryKeys) {
			conditions.add(primaryKey + " = ?");
		}
		return String.join(" AND ", conditions);
	}
}
