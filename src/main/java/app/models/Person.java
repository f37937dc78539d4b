/*
 * ActiveJDBC model over the people table, which has name, age and country_id columns.
 */
package app.models;

import org.javalite.activejdbc.Model;

public class Person extends Model {
}
