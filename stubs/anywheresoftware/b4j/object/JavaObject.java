// Stand-in for the JavaObject library: calls public methods of an object, or static ones of a class.
package anywheresoftware.b4j.object;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import anywheresoftware.b4a.AbsObjectWrapper;

public class JavaObject extends AbsObjectWrapper<Object> {
    public void InitializeStatic(String className) throws ClassNotFoundException {
        setObject(Class.forName(className));
    }

    /** Runs the first public method with that name whose parameters take the args (null = none). */
    public Object RunMethod(String name, Object[] args) throws Exception {
        Object target = getObject();
        boolean onClass = target instanceof Class;
        Class<?> type = onClass ? (Class<?>) target : target.getClass();
        Object[] a = args == null ? new Object[0] : args;
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && accepts(m.getParameterTypes(), a)
                    && (!onClass || Modifier.isStatic(m.getModifiers()))) {
                try {
                    m.setAccessible(true); // a public method of a class that is not public
                } catch (RuntimeException ignored) {
                    // left as it is
                }
                try {
                    return m.invoke(onClass ? null : target, a);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + a.length + " matching parameters");
    }

    /** The primitive number types in widening order and their boxes. */
    private static final java.util.List<Class<?>> PRIMITIVES = java.util.Arrays.asList(
            byte.class, short.class, int.class, long.class, float.class, double.class);
    private static final java.util.List<Class<?>> BOXES = java.util.Arrays.asList(
            Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class);

    private static boolean accepts(Class<?>[] params, Object[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            Class<?> p = params[i];
            Object a = args[i];
            if (a == null ? p.isPrimitive() : !(p.isPrimitive() ? fitsPrimitive(p, a) : p.isInstance(a))) {
                return false;
            }
        }
        return true;
    }

    private static boolean fitsPrimitive(Class<?> p, Object a) {
        if (p == boolean.class || p == char.class) {
            return p == boolean.class ? a instanceof Boolean : a instanceof Character;
        }
        int from = BOXES.indexOf(a.getClass());
        return from >= 0 && from <= PRIMITIVES.indexOf(p);
    }
}
