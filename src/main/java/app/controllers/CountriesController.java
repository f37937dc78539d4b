/*
 * CRUD actions over Country rows, with the model type taken from the type argument.
 */
package app.controllers;

import app.models.Country;

import core.javalite.controllers.CRUDController;

public class CountriesController extends CRUDController<Country> {
}
