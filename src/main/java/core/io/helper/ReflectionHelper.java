package core.io.helper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionHelper {

	/**
	 * The type arguments of the object's generic superclass, or null when its superclass takes none.
	 */
	public static Type[] getParameterizedTypes(Object object) {
		Type superclassType = object.getClass().getGenericSuperclass();
		if (!(superclassType instanceof ParameterizedType)) {
			return null;
		}
		return ((ParameterizedType) superclassType).getActualTypeArguments();
	}

	public static Class<?> getClass(Type type) {
		return (Class<?>) type;
	}
}
