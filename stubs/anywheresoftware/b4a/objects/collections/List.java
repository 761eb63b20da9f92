// Stand-in for the B4A runtime's List: a java.util.List with B4A's names and sorts.
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class List extends AbsObjectWrapper<java.util.List<Object>> implements BA.IterableList {
    public void Initialize() {
        setObject(new ArrayList<>());
    }

    public void Add(Object item) {
        getObject().add(item);
    }

    @Override
    public Object Get(int index) {
        return getObject().get(index);
    }

    @Override
    public int getSize() {
        return getObject().size();
    }

    public int IndexOf(Object item) {
        return getObject().indexOf(item);
    }

    public void RemoveAt(int index) {
        getObject().remove(index);
    }

    public void SortCaseInsensitive(boolean ascending) {
        Comparator<Object> c = (a, b) -> String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
        getObject().sort(ascending ? c : c.reversed());
    }

    public void SortType(String field, boolean ascending) {
        sortByField(field, ascending, false);
    }

    public void SortTypeCaseInsensitive(String field, boolean ascending) {
        sortByField(field, ascending, true);
    }

    /** A stable sort of the items by the value of their public field. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void sortByField(String field, boolean ascending, boolean ignoreCase) {
        Comparator<Object> c = (a, b) -> {
            Object va = fieldValue(a, field);
            Object vb = fieldValue(b, field);
            if (ignoreCase) {
                return String.valueOf(va).compareToIgnoreCase(String.valueOf(vb));
            }
            return ((Comparable) va).compareTo(vb);
        };
        Collections.sort(getObject(), ascending ? c : c.reversed());
    }

    private static Object fieldValue(Object item, String field) {
        try {
            return item.getClass().getField(field).get(item);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("No public field " + field + " in " + item.getClass().getName(), e);
        }
    }
}
