// Stand-in for B4A's runtime StringBuilder wrapper.
package anywheresoftware.b4a.keywords;

public class StringBuilderWrapper {
private StringBuilder sb;

public void Initialize() {
sb = new StringBuilder();
}
public int getLength() {
return sb.length();
}
/**
 * Returns void, unlike B4A's chainable Append.
 */
public void Append(String text) {
sb.append(text);
}
// end excluded
public void Remove(int start, int end) {
sb.delete(start, end);
}
public String ToString() {
return sb.toString();
}
}
