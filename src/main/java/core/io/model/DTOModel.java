/*
 * Gives a DTO subclass reflective conversion between its own declared fields and string-keyed
 * maps, JSON text, and a map from field names to type names. Each public pair of methods picks
 * field names either as declared or converted from lower camel to lower underscore, then calls one
 * private worker. Each worker walks getDeclaredFields of the runtime class, so fields from
 * superclasses are not included. Booleans travel as 1 and 0 in maps and are read back as true only
 * from a value whose text is "1".
 */
package core.io.model;

import com.google.common.base.CaseFormat;

import core.io.helper.JsonHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class DTOModel {

	public void fromMap(Map<String, Object> map) {
		fromMap(map, false);
	}

	public void fromModelMap(Map<String, Object> map) {
		fromMap(map, true);
	}

	public Map<String, Object> toMap() {
		return toMap(false);
	}

	public Map<String, Object> toModelMap() {
		return toMap(true);
	}

	public String toJSON() {
		return toJSON(false);
	}

	public String toModelJSON() {
		return toJSON(true);
	}
	
	public Map<String, Object> metadata() {
	  return getMetaData(false);
	}
	
	public Map<String, Object> modelMetadata() {
	  return getMetaData(true);
	}

	/**
	 * Every declared field is assigned, so a key missing from the map sets a reference field to
	 * null instead of leaving its old value. The field's own accessibility flag is restored after
	 * each field.
	 */
	private void fromMap(Map<String, Object> map, boolean convertLowerCamelToLowerUnderscore) {
		try {
			Class<?> cls = this.getClass();
			Field[] fieldlist = cls.getDeclaredFields();
			for (Field field : fieldlist) {
				boolean accessible = field.isAccessible();
				field.setAccessible(true);

				String fieldName = field.getName();
				if (convertLowerCamelToLowerUnderscore) {
					fieldName = CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, field.getName());
				}
				Object fieldValue = map.get(fieldName);
				// A missing int or long becomes 0, and Integer 0 widens to fit a long field. For
				// other primitive types a missing key gives null, which Field.set rejects with
				// IllegalArgumentException.
				if (int.class.equals(field.getType()) || long.class.equals(field.getType())) {
					if (fieldValue == null)
						fieldValue = 0;
				}
				// Only a value whose string form is exactly "1" maps to true, so "true" and a
				// missing key become false.
				if (boolean.class.equals(field.getType())) {
					fieldValue = (fieldValue != null && fieldValue.toString().equals("1"));
				}
				field.set(this, fieldValue);
				field.setAccessible(accessible);
			}
		} catch (SecurityException | IllegalArgumentException | IllegalAccessException e) {
			// A value that does not fit its field stops the mapping, and the caller is told.
			e.printStackTrace();
			throw new IllegalArgumentException(e);
		}
	}

	private String toJSON(boolean convertLowerCamelToLowerUnderscore) {
		return JsonHelper.toJson(toMap(convertLowerCamelToLowerUnderscore));
	}

	/**
	 * Errors are printed, and the map built so far is returned, so a failure gives a partial map
	 * and no exception.
	 */
	private Map<String, Object> toMap(boolean convertLowerCamelToLowerUnderscore) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			Class<?> cls = this.getClass();
			Field[] fieldlist = cls.getDeclaredFields();
			for (Field field : fieldlist) {
				boolean accessible = field.isAccessible();
				field.setAccessible(true);

				String fieldName = field.getName();
				if (convertLowerCamelToLowerUnderscore) {
					fieldName = CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, field.getName());
				}
				Object fieldValue = field.get(this);
				if (boolean.class.equals(field.getType())) {
					if (fieldValue != null) {
						// true becomes 1 and false becomes 0, which fromMap reads back. So a field
						// active set to true is stored under active as 1 and restored as true.
						fieldValue = ((boolean) fieldValue) ? 1 : 0;
					}
				}
				result.put(fieldName, fieldValue);
				field.setAccessible(accessible);
			}
		} catch (SecurityException | IllegalArgumentException | IllegalAccessException e) {
			e.printStackTrace();
		}
		// Drops the this$0 entry, the reference an inner class keeps to its enclosing object, so
		// it does not appear as data.
		result.remove("this$0");
		return result;
	}
	
	private Map<String, Object> getMetaData(boolean convertLowerCamelToLowerUnderscore) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			Class<?> cls = this.getClass();
			Field[] fieldlist = cls.getDeclaredFields();
			for (Field field : fieldlist) {
				boolean accessible = field.isAccessible();
				field.setAccessible(true);

				String fieldName = field.getName();
				if (convertLowerCamelToLowerUnderscore) {
					fieldName = CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, field.getName());
				}
				// Canonical names give "int" for a primitive field and "java.lang.String" for a
				// String field.
				String fieldDataType = field.getType().getCanonicalName();
				result.put(fieldName, fieldDataType);
				field.setAccessible(accessible);
			}
			
			result.remove("this$0");
		
		} catch (SecurityException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}
	 

}
