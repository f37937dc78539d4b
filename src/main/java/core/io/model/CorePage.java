/*
 * A page of rows together with the number of all rows that match the query, which can exceed the
 * page's size.
 */
package core.io.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CorePage {

	private List<Map<String, Object>> items;

	/**
	 * Counted before $top and $skip are applied, so a page of one row can report 2.
	 */
	private long totalItems;

	public CorePage(List<Map<String, Object>> items, long totalItems) {
		this.items = items;
		this.totalItems = totalItems;
	}

	public List<Map<String, Object>> getItems() {
		return items;
	}

	public void setItems(List<Map<String, Object>> items) {
		this.items = items;
	}

	/**
	 * The shape that readAll answers with: an items list and a totalItems count.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("items", items);
		result.put("totalItems", totalItems);
		return result;
	}
}
