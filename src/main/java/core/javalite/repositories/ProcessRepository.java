package core.javalite.repositories;

import org.javalite.activejdbc.DB;

/**
 * Writes to the processes table through the DB it is given, inside that DB's transaction.
 */
public class ProcessRepository {

	private DB db;

	public ProcessRepository(DB db) {
		this.db = db;
	}

	public void insert(String name) {
		db.exec("INSERT INTO processes (name) VALUES (?)", name);
	}
}
