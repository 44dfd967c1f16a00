// Stand-in for the host platform's HRBaseServiceHelper: an in-memory store per entity name, shared
// by every helper of that name. Queries return copies of the matching records, never the stored ones.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntryType;
import kd.bos.orm.query.QFilter;

import org.apache.commons.lang3.SerializationUtils;

public class HRBaseServiceHelper {

    private static Map<String, Map<Object, DynamicObject>> stores = new HashMap<>();

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /** The stored records of every entity, as they are now. */
    public static Map<String, Map<Object, DynamicObject>> snapshot() {
        Map<String, Map<Object, DynamicObject>> copy = new HashMap<>();
        stores.forEach((name, store) -> copy.put(name, new LinkedHashMap<>(store)));
        return copy;
    }

    /** Puts back the records of a snapshot; an empty map empties every store. */
    public static void restore(Map<String, Map<Object, DynamicObject>> snapshot) {
        stores = new HashMap<>();
        snapshot.forEach((name, store) -> stores.put(name, new LinkedHashMap<>(store)));
    }

    private Map<Object, DynamicObject> store() {
        return stores.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    private static Object key(Object pk) {
        return pk instanceof Number ? (Object) ((Number) pk).longValue() : pk;
    }

    /** Inserts or replaces each record by its id. */
    public void save(DynamicObject[] dynamicObjects) {
        for (DynamicObject dynamicObject : dynamicObjects) {
            store().put(key(dynamicObject.getPkValue()), SerializationUtils.clone(dynamicObject));
        }
    }

    private Stream<DynamicObject> find(QFilter[] filters) {
        return store().values().stream()
                .filter(dy -> Arrays.stream(filters).allMatch(filter -> filter.test(dy)))
                .map(SerializationUtils::clone);
    }

    /**
     * This stub ignores selectFields and returns every field of each matching record, whereas the
     * platform loads only the fields it names.
     */
    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return find(filters).toArray(DynamicObject[]::new);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        // This stub reads orderBy as a single field name, sorted ascending with nulls last,
        // whereas the platform takes an order clause that can name several fields, each with a
        // direction.
        Comparator<DynamicObject> order = Comparator.comparing(dy -> (Comparable) dy.get(orderBy),
                Comparator.nullsLast(Comparator.naturalOrder()));
        return find(filters).sorted(order).toArray(DynamicObject[]::new);
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        return find(filters).findFirst().orElse(null);
    }

    public DynamicObject queryOne(String selectFields, Object pk) {
        return queryOne(pk);
    }

    public DynamicObject queryOne(Object pk) {
        DynamicObject stored = store().get(key(pk));
        return stored == null ? null : SerializationUtils.clone(stored);
    }

    public DynamicObject queryOriginalOne(String selectFields, QFilter[] filters) {
        return queryOne(selectFields, filters);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(null, filters);
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(new DynamicObjectType(entityName));
    }

    public DynamicObject generateEmptyEntryDynamicObject(String entryName) {
        return new DynamicObject(new EntryType(entryName));
    }

    /** Rows of the given fields; a reference gives its id. */
    public DataSet queryDataSet(String algoKey, String selectFields, QFilter[] filters) {
        List<Row> rows = new ArrayList<>();
        find(filters).forEach(dy -> {
            Map<String, Object> values = new HashMap<>();
            for (String field : selectFields.split(",")) {
                Object value = dy.get(field.trim());
                values.put(field.trim(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
            rows.add(new Row(values));
        });
        return new DataSet(rows);
    }
}
