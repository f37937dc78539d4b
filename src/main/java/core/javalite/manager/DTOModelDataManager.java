package core.javalite.manager;

import core.io.manager.DTODataManager;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.javalite.activejdbc.ColumnMetadata;
import org.javalite.activejdbc.MetaModel;
import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.ModelDelegate;

/**
 * Picks where a structure comes from: the DTO class first, then the model's column metadata, else
 * nothing.
 */
public class DTOModelDataManager {
	private Class<?> controllerClass;
	private Class<? extends Model> modelClass;
	private DTODataManager dtoDataManager;
	
	/**
	 * Get DTO structure from the DTO class only
	 * @param controllerClass class whose DTO structure is read
	 */
	public DTOModelDataManager(Class<?> controllerClass) {
		this.controllerClass = controllerClass;
		initialization();
	}

	/**
	 * Get DTO structure from DTO class if exist, otherwise get DTO structure from Model Class
	 * @param controllerClass class whose DTO structure is read
	 * @param modelClass model class used when no DTO class exists
	 */
	public DTOModelDataManager(Class<?> controllerClass,Class<? extends Model> modelClass) {
		// The single-argument constructor leaves modelClass null, so without a DTO class
		// modelStructure returns an empty map.
		this.modelClass = modelClass;
		this.controllerClass = controllerClass;
		initialization();
	}

	/**
	 * Get the structure of the DTO model.
	 * <p> If a DTO class exists, its structure is returned; otherwise, if a Model class was given,
	 * the column names and type names of the Model are returned; otherwise the result is empty.
	 * @param mode the mode information for the call
	 * @return The structure of DTO model
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	public final Map<String, Object> modelStructure(String mode) throws NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		Map<String,Object> result=new HashMap<>();
		// A DTO class wins even when a model class was also given.
		if(this.dtoDataManager.isDTOClassExist()) {
			result=this.dtoDataManager.modelStructure(mode);
		}else if(this.modelClass!=null) {
			MetaModel metaModel=ModelDelegate.metaModelOf(modelClass);
			for(Map.Entry<String,ColumnMetadata> entryMetaData:metaModel.getColumnMetadata().entrySet()) {
				// Keys are column names, and values are the column type names as strings.
				result.put(entryMetaData.getValue().getColumnName(), entryMetaData.getValue().getTypeName());
			}
		}
		return result;
	}

	/**
	 * Both constructors set controllerClass before this call, because the DTODataManager is built
	 * from it.
	 */
	private void initialization() {
		this.dtoDataManager=new DTODataManager(this.controllerClass);
	}
}
