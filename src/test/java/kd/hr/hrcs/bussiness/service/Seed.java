package kd.hr.hrcs.bussiness.service;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.service.ServiceFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Test data, saved through the platform stand-ins the way the strategy helpers read it.
 */
final class Seed {

    static final String H2_URL = "jdbc:h2:mem:hr;MODE=MSSQLServer;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:haos_schema.sql'";

    private Seed() {
    }

    /** Empties every store, the app logs and the company tables. */
    static void reset() {
        HRBaseServiceHelper.restore(new HashMap<>());
        ServiceFactory.APP_LOGS.clear();
        sql("delete from t_haos_adminorg", "delete from t_haos_adminstruct", "delete from t_haos_adminorgtype",
                "delete from t_haos_adminorgtypestd");
    }

    static void sql(String... statements) {
        try (Connection connection = DriverManager.getConnection(H2_URL); Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An org of the company tables with a type of its own of the standard type given, and its struct row. */
    static void structOrg(long id, long standardType, String longNumber, int level) {
        sql("insert into t_haos_adminorg values (" + id + ", " + id + ", '1')",
                "insert into t_haos_adminorgtype values (" + id + ", '" + standardType + "')",
                "merge into t_haos_adminorgtypestd key (fid) values (" + standardType + ")",
                "insert into t_haos_adminstruct values (" + id + ", '" + longNumber + "', " + level + ", '1')");
        save("haos_adminorghr", "id", id, "structnumber", longNumber.substring(longNumber.lastIndexOf('!') + 1));
    }

    static DynamicObject record(String entity, Object... namesAndValues) {
        DynamicObject dy = new DynamicObject(new DynamicObjectType(entity));
        for (int i = 0; i < namesAndValues.length; i += 2) {
            dy.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return dy;
    }

    static DynamicObject save(String entity, Object... namesAndValues) {
        DynamicObject dy = record(entity, namesAndValues);
        new HRBaseServiceHelper(entity).save(new DynamicObject[]{dy});
        return dy;
    }

    /** An admin org as a reference (not saved). */
    static DynamicObject org(long id) {
        return record("haos_adminorghr", "id", id);
    }

    /** A business field of a business object; its business type has the id given. */
    static DynamicObject field(long id, long bussinessObjectId, long bussinessTypeId) {
        return record("hrcs_bussinessfield", "id", id, "bussinessobject", record("hrcs_bussinessobject", "id", bussinessObjectId),
                "bussinesstype", record("hrcs_bussinesstype", "id", bussinessTypeId));
    }

    /** A strategy type (hrcs_strategy) of the field. */
    static DynamicObject type(long id, DynamicObject field, String strategyType) {
        return save("hrcs_strategy", "id", id, "bussinessfield", field, "strategytype", strategyType);
    }

    /**
     * A strategy ("org" or "emp") of the org with one row per type, all rows with the given hrbu,
     * source and inherited org; each row is mirrored in hrcs_{kind}strentry with the same id.
     */
    static DynamicObject strategy(String kind, long id, long orgId, long hrbuId, long sourceOrgId, long inheritedOrgId,
                                  String enable, DynamicObject... types) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrcs_" + kind + "strategy");
        DynamicObject strategy = helper.generateEmptyDynamicObject();
        strategy.set("id", id);
        strategy.set("orgteam", org(orgId));
        strategy.set("hrbu", org(hrbuId));
        strategy.set("sourceorg", org(sourceOrgId));
        strategy.set("inheritedorg", org(inheritedOrgId));
        strategy.set("defstrategytype", types[0]);
        strategy.set("enable", enable);
        strategy.set("status", "C");
        long rowId = id * 10;
        for (DynamicObject type : types) {
            DynamicObject row = helper.generateEmptyEntryDynamicObject("entryentity");
            row.set("id", ++rowId);
            row.set("entryorgteam", org(orgId));
            row.set("entryhrbu", org(hrbuId));
            row.set("entrysourceorg", org(sourceOrgId));
            row.set("entryinheritedorg", org(inheritedOrgId));
            row.set("bussinessfield", type.get("bussinessfield"));
            row.set("entrydefstrategy", type);
            row.set("entryenable", enable);
            strategy.getDynamicObjectCollection("entryentity").add(row);
            save("hrcs_" + kind + "strentry", "id", rowId, "orgteam", org(orgId), "strategy", type, "hrbu", org(hrbuId),
                    "sourceorg", org(sourceOrgId), "inheritedorg", org(inheritedOrgId), "strategytype", type.get("strategytype"),
                    "bussinessfield", type.get("bussinessfield"), "enable", enable);
        }
        helper.save(new DynamicObject[]{strategy});
        return strategy;
    }
}
