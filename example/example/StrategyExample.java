/*
 * Runs a small scenario against the strategy services. It saves admin org 10 with its struct row
 * and gives it an org strategy and an employee strategy, each with one row. It then enables
 * strategies for an unsaved org 11 whose parent is 10 and prints the two strategies org 11 has
 * afterwards. Finally it disables the strategies of orgs 10 and 11, prints how many org strategies
 * are still returned for them, and prints each app log entry. The helpers record, save and org
 * build DynamicObjects from alternating name and value arguments, and main calls type() before
 * strategy() so each strategy can point at a saved type.
 */
package example;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.service.ServiceFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hrcs.bussiness.service.StrategyServiceHelper;
import kd.hr.hrcs.common.constants.ManageStrategyConstants;

/**
 * README example: org 10 with its strategies; a new org 11 under it is enabled (it gets strategies
 * from its parent), then both are disabled.
 */
public class StrategyExample {

    public static void main(String[] args) {
        save("haos_adminorghr", "id", 10L, "name", "总部", "structnumber", "HQ", "iscurrentversion", "1");
        save("haos_adminorgstruct", "id", 1L, "adminorg", org(10), "structlongnumber", "HQ", "level", 1, "iscurrentversion", "1");
        // type() saves types 1020 and 1030 for business field 301 and returns 1030, the type "3",
        // so org 10's single org-strategy row gets id 10 (1 × 10) and points at 1030.
        strategy("hrcs_orgstrategy", 1L, type(1020L, 301L, ManageStrategyConstants.LONG_BUSSINESSOBJECTID_ID_ORG));
        // Same pattern for the employee side: types 1060 and 1070 are saved, the row points at
        // 1070 and gets id 20.
        strategy("hrcs_empstrategy", 2L, type(1060L, 401L, ManageStrategyConstants.LONG_BUSSINESSOBJECTID_ID_EMP));
        // Built but never saved; it carries only its id and a parent reference, and
        // enableOrgStrategyByOrg receives it as the org to enable.
        DynamicObject newOrg = record("haos_adminorghr", "id", 11L, "name", "研发部", "parent", org(10));

        print("enableOrgStrategyByOrg([11])", StrategyServiceHelper.enableOrgStrategyByOrg(Collections.singletonList(newOrg)));
        // Both lookups are expected to return a strategy after enabling; a null from either would
        // throw NullPointerException at getDynamicObjectType.
        for (DynamicObject strategy : new DynamicObject[]{StrategyServiceHelper.getOrgStrategyByOrg(11L), StrategyServiceHelper.getEmpStrategyByOrg(11L)}) {
            System.out.println("  " + strategy.getDynamicObjectType().getName() + " of org 11: hrbu " + strategy.getLong("hrbu.id")
                    + ", sourceorg " + strategy.getLong("sourceorg.id") + ", inheritedorg " + strategy.getLong("inheritedorg.id")
                    + ", enable " + strategy.getString("enable"));
            for (DynamicObject row : strategy.getDynamicObjectCollection("entryentity")) {
                System.out.println("    row: bussinessfield " + row.getLong("bussinessfield.id") + ", strategy type "
                        + row.getLong("entrydefstrategy.id") + ", entryhrbu " + row.getLong("entryhrbu.id")
                        + ", entryinheritedorg " + row.getLong("entryinheritedorg.id"));
            }
        }

        print("disableStrategyByOrg([10, 11])", StrategyServiceHelper.disableStrategyByOrg(Arrays.asList(10L, 11L)));
        // Prints only the length of the array that getOrgStrategyByOrgList returns for both ids
        // after the disable call.
        System.out.println("  enabled org strategies of 10 and 11 left: "
                + StrategyServiceHelper.getOrgStrategyByOrgList(Arrays.asList(10L, 11L)).length);
        ServiceFactory.APP_LOGS.forEach(log -> System.out.println("  log " + log.getOpName() + ": " + log.getOpDescription()));
    }

    private static void print(String call, HRMServiceResult result) {
        // The message is appended only when it is non-null, so a plain success prints just the
        // flag.
        System.out.println(call + ": success " + result.isSuccess() + (result.getMessage() == null ? "" : ", " + result.getMessage()));
    }

    private static DynamicObject record(String entity, Object... namesAndValues) {
        DynamicObject dy = new DynamicObject(new DynamicObjectType(entity));
        // Arguments alternate name and value, so ("id", 11L, "name", x) sets two properties. An
        // odd count makes namesAndValues[i + 1] throw ArrayIndexOutOfBoundsException, and a
        // non-String name throws ClassCastException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            dy.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return dy;
    }

    private static DynamicObject save(String entity, Object... namesAndValues) {
        DynamicObject dy = record(entity, namesAndValues);
        // Saves a one-element array and returns the same object it passed to save.
        new HRBaseServiceHelper(entity).save(new DynamicObject[]{dy});
        return dy;
    }

    private static DynamicObject org(long id) {
        // An unsaved reference holding only the id, used wherever a property points at an org.
        return record("haos_adminorghr", "id", id);
    }

    /** A strategy type "0" (same as parent) of a business field, and the type "3" that org 10 uses. */
    private static DynamicObject type(long id, long fieldId, long bussinessObjectId) {
        // The field record is never saved; both types share it, and its bussinessobject is a
        // reference carrying the business object id.
        DynamicObject field = record("hrcs_bussinessfield", "id", fieldId, "bussinessobject", org(bussinessObjectId));
        save("hrcs_strategy", "id", id, "bussinessfield", field, "strategytype", "0");
        // Returns the second type, whose id is id + 10; for 1020 that is 1030.
        return save("hrcs_strategy", "id", id + 10, "bussinessfield", field, "strategytype", "3");
    }

    /** Org 10's strategy: one row, org 10 its own business unit. */
    private static void strategy(String entity, long id, DynamicObject type) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject strategy = helper.generateEmptyDynamicObject();
        DynamicObject row = helper.generateEmptyEntryDynamicObject("entryentity");
        // Sets each header reference together with its entry-prefixed row counterpart (hrbu and
        // entryhrbu, and so on), all to org 10.
        for (String name : new String[]{"hrbu", "sourceorg", "inheritedorg", "orgteam"}) {
            strategy.set(name, org(10));
            row.set("entry" + name, org(10));
        }
        strategy.set("id", id);
        strategy.set("enable", "1");
        row.set("id", id * 10);
        // The row's business field is taken from the type, so the row and its type refer to the
        // same field.
        row.set("bussinessfield", type.get("bussinessfield"));
        row.set("entrydefstrategy", type);
        row.set("entryenable", "1");
        // The row is added before the single save, so header and row are stored together.
        strategy.getDynamicObjectCollection("entryentity").add(row);
        helper.save(new DynamicObject[]{strategy});
    }
}
