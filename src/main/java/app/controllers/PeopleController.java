/*
 * CRUD actions over Person rows, where each row's country_id is looked up among the Country list
 * of values. PersonDTO lists the fields that the DTO structure uses in mode 1.
 */
package app.controllers;

import app.models.Person;

import core.io.manager.DTODataManager;
import core.io.model.DTOModel;
import core.javalite.controllers.CRUDController;
import core.javalite.controllers.LOVController;

import java.util.Map;

public class PeopleController extends CRUDController<Person> {

	@Override
	public void initListOfValuesMappers(Map<String, LOVController<?>> mappers) {
		// The key is the Person column whose value is matched against each Country row's Model_ID,
		// so the country_id_LOV entry holds the matching country.
		mappers.put("country_id", new CountryLOVController());
	}

	public static class PersonDTO extends DTOModel {

		private String name;

		private int age;

		private long countryId;

		public PersonDTO(DTODataManager dtoDataManager) {
		}
	}
}
