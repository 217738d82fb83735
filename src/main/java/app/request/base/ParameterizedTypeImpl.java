/*
 * A hand-built ParameterizedType with no owner type, plus a walker over a class's superclass chain
 * that reports type arguments which are plain classes.
 */
package app.request.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {

    public final Class rawType;
    public final Type[] typeArguments;

    public ParameterizedTypeImpl(Class rawType, Type... typeArguments) {
        this.rawType = rawType;
        // A null varargs array becomes an empty one, so getActualTypeArguments never returns null.
        this.typeArguments = typeArguments == null ? new Type[0] : typeArguments;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return typeArguments;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    /**
     * Walks from clazz up to Object. For class A extends B<String>, where B<T> extends C<Integer>,
     * it visits String and then Integer. Parameterized arguments and type variables are skipped,
     * and a null visitor visits nothing.
     */
    public static void visitSuperTypeArguments(Class clazz, TypeVisitor visitor) {
        while (clazz != null) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
                for (Type genericType : arguments) {
                    if (genericType instanceof Class && visitor != null) {
                        visitor.visit(genericType);
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    public interface TypeVisitor {
        void visit(Type type);
    }

}
