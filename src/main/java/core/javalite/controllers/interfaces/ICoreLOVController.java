/*
 * Contract for controllers that give their model's rows as list-of-values maps.
 */
package core.javalite.controllers.interfaces;

import java.util.List;
import java.util.Map;

public interface ICoreLOVController {

	public abstract List<Map<String, Object>> getListOfValue() throws Exception;
}
