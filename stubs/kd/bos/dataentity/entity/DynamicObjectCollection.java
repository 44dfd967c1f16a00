// Stand-in for the host platform's DynamicObjectCollection: a list of records (entry rows).
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
