/*
 * ActiveJDBC model whose table, countries, the library infers from the class name.
 */
package app.models;

import org.javalite.activejdbc.Model;

public class Country extends Model {
}
