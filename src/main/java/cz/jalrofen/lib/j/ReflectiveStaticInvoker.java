/*
 * Second choice tried by createTextNormalizer. Its constructor fails with ClassNotFoundException
 * when the class it looks in is absent, so that choice is skipped.
 */
package cz.jalrofen.lib.j;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Converter that calls a static method obtained from StringUtils, passing the input, Boolean.FALSE
 * and 0.
 */
public final class ReflectiveStaticInvoker implements Converter {
	
	private final Method method;
	private final static Integer zero=0;
	
	public ReflectiveStaticInvoker() throws ClassNotFoundException {
		method=StringUtils.findDecomposeMethod();
	}
	
	@Override
	public final String convert(String in) {
		try {
			// A failure inside the invoked method arrives as InvocationTargetException and is
			// rethrown wrapped, which sends removeAccents to its toAscii fallback.
			return (String)method.invoke(null, in, Boolean.FALSE, zero);
		} catch (IllegalAccessException e) {
            throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}	
	}
}
