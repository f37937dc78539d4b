/*
 * Checks that ModelDataManager, given key fields name and age, writes a Model_ID joining their
 * values with "|" in key order. isPrimaryKeyValuesChanged is true only while both a key value and
 * Model_ID are present and differ.
 */
package core.javalite.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.models.Person;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ModelDataManagerTest {

	@Test
	public void modelIDJoinsTheKeysAndAChangedKeyIsSeen() {
		ModelDataManager<Person> manager = new ModelDataManager<Person>(Person.class, new String[]{"name", "age"});
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("age", 31);
		item.put("name", "Anne");
		manager.attachModelID(item);
		// The order comes from the key array rather than the map, so name comes before age.
		assertEquals("Anne|31", item.get("Model_ID"));
		assertFalse(manager.isPrimaryKeyValuesChanged(item));
		item.put("age", 32);
		assertTrue(manager.isPrimaryKeyValuesChanged(item));
		item.remove("age");
		// Once a key or the Model_ID is removed, no change is reported.
		assertFalse(manager.isPrimaryKeyValuesChanged(item));
		item.remove("Model_ID");
		assertFalse(manager.isPrimaryKeyValuesChanged(item));
	}
}
