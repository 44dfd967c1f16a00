// Stand-in for the host platform's DynamicObjectType: an entity name and the property names its
// records have been given.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class DynamicObjectType implements Serializable {

    private final String name;
    private final Set<String> properties = new LinkedHashSet<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Set<String> getProperties() {
        return properties;
    }
}
