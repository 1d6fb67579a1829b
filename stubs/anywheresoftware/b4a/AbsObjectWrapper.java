// Stand-in for B4A's runtime object wrapper.
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
private T object;

public T getObject() {
// Gives null when no object is set, unlike B4A, whose getObject throws.
return object;
}
public static <T> AbsObjectWrapper<T> ConvertToWrapper(AbsObjectWrapper<T> wrapper, T o) {
wrapper.object = o;
return wrapper;
}
}
