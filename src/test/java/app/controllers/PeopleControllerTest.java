/*
 * Integration tests that drive PeopleController's create, read, readAll, update, delete and
 * deleteCreate actions through built requests. Each test checks both the JSON answer and the rows
 * left in the database. Every test starts from the same seeded rows. The helpers send a request
 * with a raw body and read the data and message members of the answer.
 */
package app.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.models.Country;
import app.models.Person;

import core.io.helper.JsonHelper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.javalite.activejdbc.Base;
import org.javalite.activeweb.AppIntegrationSpec;
import org.javalite.activeweb.RequestBuilder;
import org.junit.Before;
import org.junit.Test;

/**
 * The CRUD jobs through PeopleController, with its country_id list of values, on a fresh H2
 * database: France (1), Japan (2); Anne 31 France (1), Ken 45 Japan (2), Luc 22 France (3).
 */
@SuppressWarnings("unchecked")
public class PeopleControllerTest extends AppIntegrationSpec {

	@Before
	public void seed() {
		// The country_id values below hold only because the countries get ids 1 and 2 in insert
		// order.
		Country.createIt("name", "France");
		Country.createIt("name", "Japan");
		Person.createIt("name", "Anne", "age", 31, "country_id", 1);
		Person.createIt("name", "Ken", "age", 45, "country_id", 2);
		Person.createIt("name", "Luc", "age", 22, "country_id", 1);
		// Committed, so that a handler's rollback takes back its own work alone.
		Base.commitTransaction();
	}

	private RequestBuilder people(String body) {
		// The body goes out as raw bytes for getRequestBody to parse, and an empty string gives an
		// empty map.
		return controller("/people").content(body.getBytes());
	}

	private Map<String, Object> data() throws IOException {
		// The data member holds the row or the page that the action answered with.
		return (Map<String, Object>) JsonHelper.toMap(responseContent()).get("data");
	}

	private String message() throws IOException {
		return (String) JsonHelper.toMap(responseContent()).get("message");
	}

	@Test
	public void createAnswersTheRowWithItsModelIDAndListOfValues() throws IOException {
		// Mia becomes the fourth person, so her single-key Model_ID is her id as text, "4".
		people("{\"name\":\"Mia\",\"age\":28,\"country_id\":2}").post("create");
		assertEquals(201, statusCode());
		Map<String, Object> data = data();
		assertEquals("4", data.get("Model_ID"));
		// country_id 2 equals Japan's Model_ID "2" as text, so Japan's row is attached under
		// country_id_LOV.
		assertEquals("Japan", ((Map<String, Object>) data.get("country_id_LOV")).get("name"));
		assertEquals(4L, (long) Person.count());
	}

	@Test
	public void createRefusesAnExistingKey() throws IOException {
		// Anne already holds id 1, so the create fails with 400 and a message that starts with the
		// redundant-data text, and Anne's row is untouched.
		people("{\"id\":1,\"name\":\"Dup\"}").post("create");
		assertEquals(400, statusCode());
		assertTrue(message().startsWith("Data already exists"));
		assertEquals("Anne", Person.findById(1).get("name"));
	}

	@Test
	public void readFindsTheRowByModelID() throws IOException {
		// id(2) sets the id parameter, which findByModelID uses when no Model_ID parameter is
		// given.
		controller("/people").id(2).get("read");
		assertEquals(200, statusCode());
		assertEquals("Ken", data().get("name"));
		assertEquals("Japan", ((Map<String, Object>) data().get("country_id_LOV")).get("name"));
		// No row has id 99, so the answer is 404 with the NO_DATA_FOUND message.
		controller("/people").id(99).get("read");
		assertEquals(404, statusCode());
		assertEquals("No data found", message());
	}

	@Test
	public void readAllFiltersOrdersAndPages() throws IOException {
		// The filter keeps Anne 31 and Ken 45, since Luc is excluded by name. Sorting by age desc
		// gives Ken, Anne, and skipping 1 and taking 1 leaves Anne, while totalItems counts the 2
		// filtered rows without paging.
		controller("/people").param("$filter", "age gt 20 and name ne 'Luc'").param("$orderby", "age desc").param("$top", "1").param("$skip", "1").get("readAll");
		assertEquals(200, statusCode());
		// Jackson reads a small JSON number as an Integer, so the count is compared with the int
		// 2.
		assertEquals(2, data().get("totalItems"));
		List<Map<String, Object>> items = (List<Map<String, Object>>) data().get("items");
		assertEquals(1, items.size());
		assertEquals("Anne", items.get(0).get("name"));
	}

	@Test
	public void readAllFiltersOnAListOfValuesColumn() throws IOException {
		// The Country rows named France give the Model_IDs ["1"], so the where clause becomes
		// country_id IN (?) and keeps Anne and Luc, sorted by name.
		controller("/people").param("$filter", "country_id/name eq 'France'").param("$orderby", "name").get("readAll");
		List<Map<String, Object>> items = (List<Map<String, Object>>) data().get("items");
		assertEquals(2, items.size());
		assertEquals("Luc", items.get(1).get("name"));
		// After 'x' comes ";" instead of and, or or the end, so the first condition already fails
		// to match. The 400 message quotes the whole filter, and nothing is sent to the database.
		controller("/people").param("$filter", "name eq 'x'; DROP TABLE people").get("readAll");
		assertEquals(400, statusCode());
		assertTrue(message().contains("DROP TABLE"));
	}

	@Test
	public void updateChangesTheRowInPlaceOrMovesItToANewKey() throws IOException {
		// The body carries no id, the key stays 1, and the action is reported as UPDATE.
		people("{\"Model_ID\":\"1\",\"name\":\"Anne Marie\"}").id(1).put("update");
		assertEquals("UPDATE", JsonHelper.toMap(responseContent()).get("actionType"));
		assertEquals("Anne Marie", Person.findById(1).get("name"));

		// Model_ID "2" against id 20 gives the new Model_ID "20", so the row is deleted and
		// created under id 20 and reported as DELETE_CREATE with its Old_Model_ID.
		people("{\"Model_ID\":\"2\",\"id\":20,\"name\":\"Ken\"}").id(2).put("update");
		assertEquals("DELETE_CREATE", JsonHelper.toMap(responseContent()).get("actionType"));
		assertEquals("2", data().get("Old_Model_ID"));
		assertEquals("20", data().get("Model_ID"));
		assertNull(Person.findById(2));
	}

	@Test
	public void updateToAnExistingKeyRollsBackTheDelete() throws IOException {
		// Moving Anne to id 2 collides with Ken, so the create fails with 400 and the rollback
		// brings row 1 back.
		people("{\"Model_ID\":\"1\",\"id\":2,\"name\":\"Anne\"}").id(1).put("update");
		assertEquals(400, statusCode());
		assertNotNull(Person.findById(1));
	}

	@Test
	public void deleteRemovesTheRow() throws IOException {
		// With an empty body, id(3) alone picks the row, and the deleted row is answered in data.
		people("").id(3).delete("delete");
		assertEquals(200, statusCode());
		assertEquals("Luc", data().get("name"));
		assertNull(Person.findById(3));
	}

	@Test
	public void deleteCreateReplacesTheRowAndAnswers() throws IOException {
		// deleteCreate with an unchanged key still replaces the row, so id 1 ends with age 40.
		people("{\"Model_ID\":\"1\",\"id\":1,\"name\":\"Anne\",\"age\":40}").id(1).put("deleteCreate");
		assertEquals(200, statusCode());
		assertEquals("DELETE_CREATE", JsonHelper.toMap(responseContent()).get("actionType"));
		assertEquals(40, Person.findById(1).get("age"));
	}
}
