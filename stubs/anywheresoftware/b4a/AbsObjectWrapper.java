// Stand-in for B4A's runtime object wrapper.
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
private Object object;

@SuppressWarnings("unchecked")
public T getObject() {
return (T) object;
}
public static AbsObjectWrapper<?> ConvertToWrapper(AbsObjectWrapper<?> wrapper, Object o) {
wrapper.object = o;
return wrapper;
}
}
