/*
 * Finds a DTOModel subtype declared inside a given controller class and, on request, creates an
 * instance of it to report its field names and type names as a map. The constructor does the
 * lookup once, and modelStructure reads the stored class on each call.
 */
package core.io.manager;

import com.google.common.base.Strings;

import core.io.model.DTOModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class DTODataManager {

	private Class<?> controllerClass;
	
	private Class<? extends DTOModel> dtoClass;

	public DTODataManager(Class<?> controllerClass) {
		this.controllerClass = controllerClass;
		initialization();
	}

	/**
	 * False when the controller declares no DTOModel subtype, and modelStructure then returns an
	 * empty map.
	 */
	public final boolean isDTOClassExist() {
		return (dtoClass != null);
	}

	public final Map<String, Object> modelStructure(String mode) throws NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		Map<String, Object> result = new HashMap<String, Object>();
		if (dtoClass != null) {
			// The constructor looked up takes one parameter of this manager's runtime class, and
			// this manager is passed as that argument. setAccessible lets a non-public constructor
			// be used.
			Constructor<? extends DTOModel> dtoConstructor = dtoClass.getDeclaredConstructor(getClass());
			dtoConstructor.setAccessible(true);
			if (!Strings.isNullOrEmpty(mode)) {
				// Mode "1" keeps field names as declared. "2", any other value, null and empty all
				// give lower underscore names, so a field userName becomes user_name.
				switch(mode) {
				  case "1":
					  System.out.println("Lower Camel Mode");
					  result = dtoConstructor.newInstance(this).metadata();
				    break;
				  case "2":
				  default:
					  System.out.println("Lower Underscore");
					  result = dtoConstructor.newInstance(this).modelMetadata();
				}
			} else {
				result = dtoConstructor.newInstance(this).modelMetadata();
			}
		}
		return result;
	}

	private void initialization() {
		initializeDTOModel();
	}

	@SuppressWarnings("unchecked")
	private void initializeDTOModel() {
		// The first nested class returned that extends DTOModel is kept. getDeclaredClasses gives
		// no set order, so with several such classes the pick is not fixed.
		Class<?>[] listClass = controllerClass.getDeclaredClasses();
		for (Class<?> clazz : listClass) {
			if (DTOModel.class.isAssignableFrom(clazz)) {
				
				dtoClass = (Class<? extends DTOModel>) clazz;
				break;
			}
		}

	}

}
