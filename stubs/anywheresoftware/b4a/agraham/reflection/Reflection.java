// Stand-in for the Reflection library: constructors and methods picked by their parameter type names.
package anywheresoftware.b4a.agraham.reflection;

import java.lang.reflect.InvocationTargetException;

import anywheresoftware.b4a.BA;

public class Reflection {
    public Object Target;

    public Object GetActivity(BA ba) {
        return ba.findActivity();
    }

    public Object GetContext(BA ba) {
        return ba.context;
    }

    public Object CreateObject2(String className, Object[] args, String[] typeNames) throws Exception {
        try {
            return Class.forName(className).getConstructor(types(typeNames)).newInstance(args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    public Object RunMethod4(String method, Object[] args, String[] typeNames) throws Exception {
        try {
            return Target.getClass().getMethod(method, types(typeNames)).invoke(Target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    private static Class<?>[] types(String[] names) throws ClassNotFoundException {
        Class<?>[] types = new Class<?>[names.length];
        for (int i = 0; i < names.length; i++) {
            // Only these five primitive names are mapped; "byte", "short" or "char" reach
            // Class.forName and throw ClassNotFoundException, while the Reflection library accepts
            // them.
            switch (names[i]) {
                case "int": types[i] = int.class; break;
                case "long": types[i] = long.class; break;
                case "float": types[i] = float.class; break;
                case "double": types[i] = double.class; break;
                case "boolean": types[i] = boolean.class; break;
                default: types[i] = Class.forName(names[i]);
            }
        }
        return types;
    }
}
