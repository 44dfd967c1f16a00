// Stand-in for the host platform's EntryType: the type of entry rows.
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntryType extends DynamicObjectType {

    public EntryType(String name) {
        super(name);
    }
}
