package core.io.manager;

import java.util.List;
import java.util.Map;

/**
 * Holds the list-of-values rows of each field, keyed by field name.
 */
public class LOVDataManager {

	private Map<String, List<Map<String, Object>>> lovItems;

	public LOVDataManager(Map<String, List<Map<String, Object>>> lovItems) {
		this.lovItems = lovItems;
	}

	public Map<String, List<Map<String, Object>>> mapLovItems() {
		return lovItems;
	}

	/**
	 * Puts under "field_LOV" the row whose Model_ID equals the item's value of that field, compared
	 * as text. Without a match nothing is put.
	 */
	public void attachLOVValue(Map<String, Object> item) {
		for (Map.Entry<String, List<Map<String, Object>>> lovEntry : lovItems.entrySet()) {
			String value = String.valueOf(item.get(lovEntry.getKey()));
			for (Map<String, Object> lovItem : lovEntry.getValue()) {
				if (value.equals(String.valueOf(lovItem.get("Model_ID")))) {
					item.put(lovEntry.getKey() + "_LOV", lovItem);
					break;
				}
			}
		}
	}
}
