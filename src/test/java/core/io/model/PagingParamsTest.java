/*
 * Checks that PagingParams translates OData-style $filter, $orderby, $top and $skip strings. It
 * produces a WHERE clause with ? placeholders plus a value array, an ORDER BY, a limit and an
 * offset. Each test calls syncronizeWithChild before reading the WHERE clause, passing lookup rows
 * keyed by child field name. With those rows, a condition on a child field's attribute becomes an
 * IN over the matching Model_IDs. Input that cannot be translated throws an exception whose
 * message contains the offending text.
 */
package core.io.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PagingParamsTest {

	/**
	 * Builds one lookup row holding the Model_ID and name that a child condition matches against.
	 */
	private static Map<String, Object> country(String modelID, String name) {
		Map<String, Object> country = new HashMap<String, Object>();
		country.put("Model_ID", modelID);
		country.put("name", name);
		return country;
	}

	/**
	 * Registers country_id as the only child field and supplies three countries, two of them
	 * France.
	 */
	private static PagingParams withCountries(String filter) throws Exception {
		PagingParams params = new PagingParams(filter, null, null, null);
		List<String> children = new ArrayList<String>();
		params.setListChildFieldName(children);
		// Filled after the hand-off, as CRUDController does.
		children.add("country_id");
		Map<String, List<Map<String, Object>>> lovItems = new HashMap<String, List<Map<String, Object>>>();
		// France appears under IDs 1 and 3, so a match on France yields two IDs.
		lovItems.put("country_id", Arrays.asList(country("1", "France"), country("2", "Japan"), country("3", "France")));
		params.syncronizeWithChild(lovItems);
		return params;
	}

	@Test
	public void translatesTheOptionsWithValuesAsParameters() throws Exception {
		// Tracing this input: the doubled quote becomes one quote, 18 becomes a BigDecimal and
		// true a Boolean. eq, ge and ne map to =, >= and <>, and and/or are uppercased in their
		// original order.
		PagingParams params = new PagingParams("name eq 'O''Brien' and age ge 18 or active ne true", "age desc, name", "5", "10");
		params.syncronizeWithChild(new HashMap<String, List<Map<String, Object>>>());
		assertEquals("name = ? AND age >= ? OR active <> ?", params.getWhere());
		assertArrayEquals(new Object[]{"O'Brien", new BigDecimal("18"), true}, params.getValues());
		assertEquals("age desc, name", params.getOrderBy());
		assertEquals(5, params.getLimit());
		assertEquals(10, params.getOffset());

		// A null filter and an empty orderby both give null, and a null top gives a limit of -1.
		PagingParams none = new PagingParams(null, "", null, null);
		none.syncronizeWithChild(new HashMap<String, List<Map<String, Object>>>());
		assertNull(none.getWhere());
		assertNull(none.getOrderBy());
		assertEquals(-1, none.getLimit());
	}

	@Test
	public void aChildConditionBecomesInOverTheMatchingModelIDs() throws Exception {
		PagingParams params = withCountries("country_id/name eq 'France' and age lt 30");
		// Rows 1 and 3 match France, so their IDs come first in the values, followed by 30 for
		// age.
		assertEquals("country_id IN (?, ?) AND age < ?", params.getWhere());
		assertArrayEquals(new Object[]{"1", "3", new BigDecimal("30")}, params.getValues());
		// With no matching row, the condition becomes 1 = 0, which selects nothing.
		assertEquals("1 = 0", withCountries("country_id/name eq 'Peru'").getWhere());
	}

	@Test
	public void refusesWhatItCannotTranslateNamingTheBadPart() {
		// $filter, $orderby, $top, and the part that the message names
		String[][] cases = {
			{"name eq 'x'; DROP TABLE people", null, null, "DROP TABLE"},
			{"name like 'x'", null, null, "like"},
			{"age gt 1 and", null, null, "and"},
			{"region/name eq 'x'", null, null, "region/name"},
			{"country_id/name ne 'France'", null, null, "country_id/name ne"},
			{null, "age; DROP TABLE people", null, "DROP TABLE"},
			{null, null, "-1", "-1"}
		};
		// Each case goes through withCountries for the filter and the constructor for orderby and
		// top. fail throws an AssertionError, which the catch of Exception does not swallow.
		for (String[] bad : cases) {
			try {
				withCountries(bad[0]);
				new PagingParams(null, bad[1], bad[2], null);
				fail("accepted " + Arrays.toString(bad));
			} catch (Exception e) {
				// The fourth column is the text the exception message must contain, for example
				// region/name, which is not a registered child field.
				assertTrue(e.getMessage(), e.getMessage().contains(bad[3]));
			}
		}
	}
}
