/*
 * Serves every Country row as a list of values, each row tagged with its Model_ID.
 */
package app.controllers;

import app.models.Country;

import core.javalite.controllers.LOVController;

public class CountryLOVController extends LOVController<Country> {
}
