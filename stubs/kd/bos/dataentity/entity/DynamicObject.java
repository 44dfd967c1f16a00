// Stand-in for the host platform's DynamicObject (the platform is not to be had): a record of a
// DynamicObjectType holding named values, read by dotted paths such as "orgteam.id".
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject implements Serializable {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public void set(String name, Object value) {
        type.getProperties().add(name);
        values.put(name, value);
    }

    /**
     * A reference may hold a record or only its id: "x.id" reads the id either way. A missing
     * value reads null.
     */
    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        Object value = values.get(path.substring(0, dot));
        String rest = path.substring(dot + 1);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).get(rest);
        }
        return value != null && !(value instanceof DynamicObjectCollection) && "id".equals(rest) ? value : null;
    }

    public long getLong(String path) {
        Object value = get(path);
        if (value == null) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public Date getDate(String path) {
        return (Date) get(path);
    }

    /** A bare id gives a record of that id. */
    public DynamicObject getDynamicObject(String path) {
        Object value = get(path);
        if (value == null || value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        DynamicObject reference = new DynamicObject(new DynamicObjectType(path.substring(path.lastIndexOf('.') + 1)));
        reference.set("id", value);
        return reference;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name, key -> {
            type.getProperties().add(key);
            return new DynamicObjectCollection();
        });
    }

    public Object getPkValue() {
        return values.get("id");
    }
}
