// Stand-in for the host platform's QFilter: conditions ("=" or "in") that all must hold. A path that
// crosses an entry collection holds when any row matches; a record compares by its id, numbers by
// value and other values by their text.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        conditions.add(new Object[]{property, cp, value});
    }

    public QFilter and(QFilter filter) {
        conditions.addAll(filter.conditions);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public boolean test(DynamicObject record) {
        for (Object[] condition : conditions) {
            Object value = condition[2];
            // Any operator other than "in" is tested as equality in this stub, while the
            // platform's QFilter also evaluates operators such as ">", "<" and "like".
            Collection<?> accepted = !"in".equals(condition[1]) ? Arrays.asList(value)
                    : value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
            List<Object> found = new ArrayList<>();
            collect(record, ((String) condition[0]).trim(), found);
            if (found.stream().noneMatch(one -> accepted.stream().anyMatch(other -> same(one, other)))) {
                return false;
            }
        }
        return true;
    }

    private static void collect(Object value, String path, List<Object> found) {
        if (value instanceof Collection) {
            ((Collection<?>) value).forEach(row -> collect(row, path, found));
            return;
        }
        int dot = path.indexOf('.');
        if (dot < 0 || !(value instanceof DynamicObject)) {
            found.add(value instanceof DynamicObject ? ((DynamicObject) value).get(path) : null);
            return;
        }
        DynamicObject record = (DynamicObject) value;
        Object next = record.get(path.substring(0, dot));
        if (next instanceof DynamicObject || next instanceof Collection) {
            collect(next, path.substring(dot + 1), found);
        } else {
            found.add(record.get(path));
        }
    }

    private static boolean same(Object one, Object other) {
        one = one instanceof DynamicObject ? ((DynamicObject) one).getPkValue() : one;
        other = other instanceof DynamicObject ? ((DynamicObject) other).getPkValue() : other;
        if (one == null || other == null) {
            return false;
        }
        if (one instanceof Number && other instanceof Number) {
            return ((Number) one).longValue() == ((Number) other).longValue();
        }
        return one.toString().equals(other.toString());
    }
}
