package cz.jalrofen.lib.j;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Converter that calls a method obtained from StringUtils with the input and a form object fetched
 * once at construction.
 */
public final class ReflectiveInstanceInvoker implements Converter {
	
	private final Method method;
	private final Object target;
	
	public ReflectiveInstanceInvoker() throws ClassNotFoundException, IllegalAccessException {
		method=StringUtils.findNormalizeMethod();
		target=StringUtils.findNfdForm();
	}
	
	@Override
	public final String convert(String in) {
		try {
			// The method is invoked with a null receiver, so it has to be static for this call to
			// work.
			return (String)method.invoke(null, in, target);
		} catch (IllegalAccessException e) {
            throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}	
	}
}
